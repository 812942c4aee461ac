package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;

/**
 * Settings of the Atlas chat; IndicatorHelper draws a friend's name tag border in this colour.
 */
public class RTCMod extends Mod {
    public final BooleanSetting friendBorder = new BooleanSetting("setting.rtc.friend_border", this, true);
    public final ColorSetting friendBorderColor = new ColorSetting("setting.rtc.friend_border_color", this, new JColor(0.33f, 1.0f, 0.33f, 1.0f), false);

    public RTCMod() {
        super("mod.rtc.name", "mod.rtc.desc", "\uf086");
        this.nameKey = "mod.rtc.name";
        this.descKey = "mod.rtc.desc";
    }
}
