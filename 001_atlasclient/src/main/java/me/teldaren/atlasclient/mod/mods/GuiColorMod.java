/*
 * Holds a single colour, the tint applied to the backgrounds of vanilla screens.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;

/**
 * Tints the background of vanilla screens (ScreenTintMixin).
 */
public class GuiColorMod extends Mod {
    /**
     * The default is a blue at alpha 0.25, so the screen behind shows through the tint.
     */
    public final ColorSetting bgColor = new ColorSetting("setting.guicolor.bg_color", this, new JColor(0.25f, 0.35f, 0.75f, 0.25f), true);

    public GuiColorMod() {
        super("mod.guicolor.name", "mod.guicolor.desc", "\uf53f");
        this.nameKey = "mod.guicolor.name";
        this.descKey = "mod.guicolor.desc";
    }
}
