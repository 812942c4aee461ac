package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Raises the lightmap gamma; LightmapManagerMixin uses the strength in place of the brightness
 * option while enabled.
 */
public class FullbrightMod extends Mod {
    public final NumberSetting strength = new NumberSetting("setting.fullbright.strength", this, 10.0, 1.0, 15.0, 0.5);

    public FullbrightMod() {
        super("mod.fullbright.name", "mod.fullbright.desc", "\uf185");
        this.nameKey = "mod.fullbright.name";
        this.descKey = "mod.fullbright.desc";
    }
}
