package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Colour filter over the HUD; ScreenColorRenderer turns these values into overlays. The neutral
 * values are saturation 1, brightness 0, contrast 1 and hue 0.
 */
public class ScreenColorMod extends Mod {
    public static ScreenColorMod INSTANCE;

    public final NumberSetting saturation = new NumberSetting("setting.screencolor.saturation", this, 1.0, 0.0, 2.0, 0.05);
    public final NumberSetting brightness = new NumberSetting("setting.screencolor.brightness", this, 0.0, -1.0, 1.0, 0.05);
    public final NumberSetting contrast = new NumberSetting("setting.screencolor.contrast", this, 1.0, 0.0, 2.0, 0.05);
    public final NumberSetting hue = new NumberSetting("setting.screencolor.hue", this, 0.0, -180.0, 180.0, 1.0);

    public ScreenColorMod() {
        super("mod.screencolor.name", "mod.screencolor.desc", "\uf1fc");
        this.nameKey = "mod.screencolor.name";
        this.descKey = "mod.screencolor.desc";
        INSTANCE = this;
    }

    /** True while enabled and at least one value is off its neutral point. */
    public boolean hasEffect() {
        return isEnabled() && (Math.abs(getSaturationFactor() - 1f) > 0.01f || Math.abs(getBrightnessDelta()) > 0.01f
                || Math.abs(getContrastFactor() - 1f) > 0.01f || Math.abs(getHueDegrees()) > 1f);
    }

    public float getSaturationFactor() { return saturation.getFValue(); }

    public float getBrightnessDelta() { return brightness.getFValue(); }

    public float getContrastFactor() { return contrast.getFValue(); }

    public float getHueDegrees() { return hue.getFValue(); }
}
