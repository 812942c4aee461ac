/*
 * Holds the preview settings read by the renderer and answers whether the compact layout is
 * selected. It also builds the background colour: either bgColor itself, or the shulker's own
 * colour darkened and placed under bgColor's alpha.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Shulker box contents preview, drawn by ShulkerPreviewRenderer in tooltips and over the hotbar.
 */
public class ShulkerPreviewMod extends Mod {
    public final BooleanSetting alwaysOn = new BooleanSetting("setting.shulkerpreview.always_on", this, false);
    public final BooleanSetting ctrlForDetails = new BooleanSetting("setting.shulkerpreview.ctrl_details", this, true);
    public final BooleanSetting showItemNames = new BooleanSetting("setting.shulkerpreview.item_names", this, false);
    public final BooleanSetting showEnchants = new BooleanSetting("setting.shulkerpreview.enchants", this, false);
    public final ModeSetting layout = new ModeSetting("setting.shulkerpreview.layout", this,
            "mode.shulkerpreview.grid", "mode.shulkerpreview.grid", "mode.shulkerpreview.compact");
    public final NumberSetting maxColumns = new NumberSetting("setting.shulkerpreview.max_columns", this, 9, 1, 27, 1);
    public final BooleanSetting shulkerColorBg = new BooleanSetting("setting.shulkerpreview.shulker_color_bg", this, true);
    public final ColorSetting bgColor = new ColorSetting("setting.shulkerpreview.bg_color", this, new JColor(0.06f, 0.06f, 0.10f, 0.92f), true);
    public final ColorSetting borderColor = new ColorSetting("setting.shulkerpreview.border_color", this, new JColor(0.42f, 0.64f, 1.0f, 1.0f), true);

    public ShulkerPreviewMod() {
        super("mod.shulkerpreview.name", "mod.shulkerpreview.desc", "\uf466");
        this.nameKey = "mod.shulkerpreview.name";
        this.descKey = "mod.shulkerpreview.desc";
    }

    public boolean isCompact() {
        // The layout is compared by its translation key, so this string must match a key in the
        // mode list above.
        return layout.is("mode.shulkerpreview.compact");
    }

    /**
     * The background: with shulker colours on, the box colour darkened to a third under the
     * alpha of bgColor; otherwise bgColor itself.
     */
    public int getBackgroundColor(int shulkerArgb) {
        JColor bg = bgColor.getColor();
        // With shulker colours off, bgColor is returned whole, alpha included.
        if (!shulkerColorBg.isEnabled()) return bg.getRGB();
        // Each channel is divided by 3 with integer division and the shulker's alpha is ignored:
        // 0xFF9933 gives 0x55, 0x33 and 0x11, so 0x553311.
        int r = ((shulkerArgb >> 16) & 0xFF) / 3, g = ((shulkerArgb >> 8) & 0xFF) / 3, b = (shulkerArgb & 0xFF) / 3;
        // bgColor's alpha is shifted into the top byte, so getAlpha must stay within 0..255 for
        // the channels below to stay intact.
        return (bg.getAlpha() << 24) | (r << 16) | (g << 8) | b;
    }
}
