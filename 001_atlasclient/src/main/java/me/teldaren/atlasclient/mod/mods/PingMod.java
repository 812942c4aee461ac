/*
 * Shows the player's latency as "N ms" in a fixed-size HUD box. After each tick, while the mod is
 * enabled, it caches method_2959 of the method_2871 entry for the player's method_5667. The cache
 * is -1 when there is no connection, no player or no entry. Rendering only reads that cache.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.PingHud;
import me.teldaren.atlasclient.mod.HudBase;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_640;

public class PingMod extends HudBase {

    /**
     * The value is -1 until the first enabled tick, so it shows "-1 ms" before then.
     */
    private long cachedPing = -1;

    public PingMod() {
        super(
            Lang.t("mod.ping.name"),
            Lang.t("mod.ping.desc"),
            "\uf012"
        );
        this.nameKey = "mod.ping.name";
        this.descKey = "mod.ping.desc";

        posX.value = 3.0;
        posY.value = 109.0;
        autoSize = false;
        width.value = 116.0;
        height.value = 40.0;
        useCompactCounterLayout();
        toggleVisibility();
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        // While the mod is disabled the last value is kept.
        if (isEnabled()) cachedPing = fetchPing();
    }

    private long fetchPing() {
        if (Client.mc.method_1562() == null || Client.mc.field_1724 == null) return -1L;
        class_640 entry = Client.mc.method_1562().method_2871(Client.mc.field_1724.method_5667());
        return entry != null ? entry.method_2959() : -1L;
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        drawCenteredText(wrapIfNoBackground(cachedPing + " ms"), winW, winH);
    }

    /**
     * Copies the position from AtlasHudManager.PING_HUD and does nothing if that HUD is null.
     */
    public void syncPositionFromHud() {
        PingHud hud = AtlasHudManager.PING_HUD;
        if (hud == null) return;
        posX.value = hud.getX();
        posY.value = hud.getY();
    }
}
