/*
 * Holds the loot beam settings and, on each world render event, hands the event to
 * LootBeamsRenderer through a static call. The renderer reads these fields, and the mod keeps no
 * state beyond them.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Beams over dropped items, drawn by LootBeamsRenderer on each world render while enabled.
 */
public class LootBeamsMod extends Mod {
    /**
     * Going by the argument pattern, each NumberSetting takes a default, then a minimum, maximum
     * and step. Distance defaults to 32 within 4..128 in steps of 1, and height to 2.5 within
     * 0.5..10.
     */
    public final NumberSetting distance = new NumberSetting("setting.lootbeams.distance", this, 32, 4, 128, 1);
    public final NumberSetting height = new NumberSetting("setting.lootbeams.height", this, 2.5, 0.5, 10.0, 0.5);
    public final NumberSetting radius = new NumberSetting("setting.lootbeams.radius", this, 0.35, 0.1, 1.5, 0.05);
    public final BooleanSetting rarityColors = new BooleanSetting("setting.lootbeams.rarity_colors", this, true);
    public final BooleanSetting groundRing = new BooleanSetting("setting.lootbeams.ground_ring", this, true);

    public LootBeamsMod() {
        super("mod.lootbeams.name", "mod.lootbeams.desc", "\uf0e7");
        this.nameKey = "mod.lootbeams.name";
        this.descKey = "mod.lootbeams.desc";
    }

    @EventHandler
    private void onWorldRender(WorldRenderEvent event) {
        // No enabled check is made here, so any such condition lies with the event bus or the
        // renderer.
        LootBeamsRenderer.onWorldRender(event);
    }
}
