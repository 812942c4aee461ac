/*
 * Intercepts the opening of a class_418 screen, calls method_7331 on mc.field_1724 and cancels the
 * event, so the screen is skipped while the mod is active.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.OpenScreenEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_418;

public class AutoRespawnMod extends Mod {
    public AutoRespawnMod() {
        super(Lang.t("mod.autorespawn.name"), Lang.t("mod.autorespawn.desc"), "\uf552");
        this.nameKey = "mod.autorespawn.name"; this.descKey = "mod.autorespawn.desc";
    }

    /**
     * Priority 100 places this handler ahead of lower-priority handlers of the same event.
     */
    @EventHandler(priority = 100)
    private void onOpenScreen(OpenScreenEvent event) {
        // Only handle death screen
        if (!(event.screen instanceof class_418)) return;

        // Make sure we're in a world
        if (mc.field_1724 == null) return;

        // Cancelled only after the call, and only when mc.field_1724 exists; otherwise the screen
        // opens as usual.
        mc.field_1724.method_7331();
        event.cancel();
    }
}
