/*
 * Holds the sidebar settings and turns the colour choices into packed ints. getBackgroundColor
 * combines the custom background's RGB with a scaled alpha. The title, score and row getters
 * return the chosen RGB with its alpha cleared, or -1 when their toggle is off.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Sidebar scoreboard tweaks read by InGameHudMixin. The colour getters return -1 for "no custom
 * colour".
 */
public class ScoreboardMod extends Mod {
    public final BooleanSetting hideScoreboard = new BooleanSetting("setting.scoreboard.hide", this, false);
    public final BooleanSetting background = new BooleanSetting("setting.scoreboard.background", this, true);
    public final BooleanSetting customBgColor = new BooleanSetting("setting.scoreboard.custom_bg", this, false);
    public final ColorSetting bgColor = new ColorSetting("setting.scoreboard.bg_color", this, new JColor(0.0f, 0.0f, 0.0f, 0.4f), true);
    public final BooleanSetting customTitleColor = new BooleanSetting("setting.scoreboard.custom_title", this, false);
    public final ColorSetting titleColor = new ColorSetting("setting.scoreboard.title_color", this, new JColor(1.0f, 1.0f, 0.33f, 1.0f), false);
    public final BooleanSetting textShadow = new BooleanSetting("setting.scoreboard.text_shadow", this, false);
    public final BooleanSetting numbers = new BooleanSetting("setting.scoreboard.numbers", this, true);
    public final BooleanSetting customScoreColor = new BooleanSetting("setting.scoreboard.custom_score", this, false);
    public final ColorSetting scoreColor = new ColorSetting("setting.scoreboard.score_color", this, new JColor(1.0f, 0.33f, 0.33f, 1.0f), false);
    public final BooleanSetting customRowColor = new BooleanSetting("setting.scoreboard.custom_row", this, false);
    public final ColorSetting rowColor = new ColorSetting("setting.scoreboard.row_color", this, new JColor(1.0f, 1.0f, 1.0f, 1.0f), false);
    public final NumberSetting maxEntries = new NumberSetting("setting.scoreboard.max_entries", this, 15, 1, 30, 1);

    public ScoreboardMod() {
        super("mod.scoreboard.name", "mod.scoreboard.desc", "\uf0cb");
        this.nameKey = "mod.scoreboard.name";
        this.descKey = "mod.scoreboard.desc";
    }

    /** ARGB of the custom background, its alpha scaled by alphaMul (clamped to 0..1). */
    public int getBackgroundColor(float alphaMul) {
        JColor c = bgColor.getColor();
        // The multiplier is clamped before use, so 1.5 acts as 1 and negative values as 0; an
        // alpha of 200 with a multiplier of 0.5 gives 100. The & 0xFF keeps the result to one
        // byte.
        int a = (int) (c.getAlpha() * Math.max(0f, Math.min(1f, alphaMul))) & 0xFF;
        // The colour's own alpha is masked out of getRGB, so only the scaled alpha ends up in the
        // top byte.
        return (a << 24) | (c.getRGB() & 0x00FFFFFF);
    }

    public int getTitleColor() { return rgbOrNone(customTitleColor, titleColor); }

    public int getScoreColor() { return rgbOrNone(customScoreColor, scoreColor); }

    public int getRowColor() { return rgbOrNone(customRowColor, rowColor); }

    private static int rgbOrNone(BooleanSetting on, ColorSetting color) {
        // Clearing the alpha byte keeps every custom colour non-negative, so -1, with all bits
        // set, cannot match a real colour; pure black gives 0, not -1.
        return on.isEnabled() ? color.getColor().getRGB() & 0x00FFFFFF : -1;
    }
}
