/*
 * Holds eight values read by HeldItemRendererMixin: an x, y and z offset and a scale for each of
 * the main hand and the off hand. Offsets default to 0 and scales to 1.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Per-hand offset and scale of the first-person item (HeldItemRendererMixin).
 */
public class ViewModelMod extends Mod {
    /**
     * Going by the argument pattern, offsets range from -1 to 1 in steps of 0.01, and scales from
     * 0.1 to 2 in steps of 0.05.
     */
    public final NumberSetting mainX = new NumberSetting("setting.viewmodel.main_x", this, 0.0, -1.0, 1.0, 0.01);
    public final NumberSetting mainY = new NumberSetting("setting.viewmodel.main_y", this, 0.0, -1.0, 1.0, 0.01);
    public final NumberSetting mainZ = new NumberSetting("setting.viewmodel.main_z", this, 0.0, -1.0, 1.0, 0.01);
    public final NumberSetting mainScale = new NumberSetting("setting.viewmodel.main_scale", this, 1.0, 0.1, 2.0, 0.05);
    /**
     * The off-hand group repeats the main-hand ranges and defaults, so a limit changed in one
     * group is not applied to the other.
     */
    public final NumberSetting offX = new NumberSetting("setting.viewmodel.off_x", this, 0.0, -1.0, 1.0, 0.01);
    public final NumberSetting offY = new NumberSetting("setting.viewmodel.off_y", this, 0.0, -1.0, 1.0, 0.01);
    public final NumberSetting offZ = new NumberSetting("setting.viewmodel.off_z", this, 0.0, -1.0, 1.0, 0.01);
    public final NumberSetting offScale = new NumberSetting("setting.viewmodel.off_scale", this, 1.0, 0.1, 2.0, 0.05);

    public ViewModelMod() {
        super("mod.viewmodel.name", "mod.viewmodel.desc", "\uf05b");
        this.nameKey = "mod.viewmodel.name";
        this.descKey = "mod.viewmodel.desc";
    }
}
