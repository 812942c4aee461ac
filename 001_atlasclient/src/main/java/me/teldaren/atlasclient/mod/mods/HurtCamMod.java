/*
 * Holds three settings for the hurt camera tilt: a scale factor, a switch that turns the tilt off
 * and a switch for the old style.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Scales, removes or restores the old style of the hurt camera tilt (GameRendererMixin).
 */
public class HurtCamMod extends Mod {
    /**
     * Scale from 0 to 2 in steps of 0.05, default 0.5; 0 is allowed alongside the separate disable
     * switch.
     */
    public final NumberSetting scale = new NumberSetting("setting.hurtcam.scale", this, 0.5, 0.0, 2.0, 0.05);
    public final BooleanSetting disableHurtcam = new BooleanSetting("setting.hurtcam.disable", this, false);
    public final BooleanSetting oldHurtcam = new BooleanSetting("setting.hurtcam.old", this, false);

    public HurtCamMod() {
        super("mod.hurtcam.name", "mod.hurtcam.desc", "\uf7a9");
        this.nameKey = "mod.hurtcam.name";
        this.descKey = "mod.hurtcam.desc";
    }
}
