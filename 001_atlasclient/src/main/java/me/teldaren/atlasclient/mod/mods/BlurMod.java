package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Screen blur (vanilla menu blur, faded in by AtlasBlurState) and motion blur (NativeMotionBlur).
 */
public class BlurMod extends Mod {
    public final BooleanSetting screenBlur = new BooleanSetting("setting.blur.screen_blur", this, true);
    public final NumberSetting blurRadius = new NumberSetting("setting.blur.radius", this, 8.0, 1.0, 20.0, 1.0);
    public final BooleanSetting motionBlur = new BooleanSetting("setting.blur.motion_blur", this, false);
    /** Percent of the previous frame kept; NativeMotionBlur caps the factor at 0.97. */
    public final NumberSetting motionStrength = new NumberSetting("setting.blur.motion_strength", this, 50.0, 0.0, 100.0, 1.0);

    public BlurMod() {
        super("mod.blur.name", "mod.blur.desc", "\uf042");
        this.nameKey = "mod.blur.name";
        this.descKey = "mod.blur.desc";
    }

    /** The motion blur factor, 0..1. */
    public float getMotionStrength() {
        return motionStrength.getFValue() / 100.0f;
    }
}
