package me.teldaren.atlasclient.mod.mods.detailhud.events;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.EntityDamageEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;

/**
 * Records when the local player last took damage, so the armor bar can flash after a hit.
 */
public class DamageEventHandler {
    private static final DamageEventHandler INSTANCE = new DamageEventHandler();
    private static boolean registered;
    /** Wall-clock ms of the last damage to the local player; 0 before any. */
    public static volatile long lastDamageMs;

    public static void register() {
        if (registered) return;
        registered = true;
        Client.EVENTBUS.subscribe(INSTANCE);
    }

    @EventHandler
    private void onDamage(EntityDamageEvent event) {
        if (event.entity != null && event.entity == Client.mc.field_1724 && event.actualDamage() > 0f)
            lastDamageMs = System.currentTimeMillis();
    }
}
