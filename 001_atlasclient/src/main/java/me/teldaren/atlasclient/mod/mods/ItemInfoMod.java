/*
 * Implements an item-info HUD module whose settings feed the HUD element held in
 * AtlasHudManager.ITEM_INFO_HUD. Enabling or disabling the module shows or hides the HUD
 * registered as "item_info_hud". The position and scale settings carry callbacks that push their
 * values into that HUD, then save the HUD config and the client's HUD positions.
 * syncPositionFromHud works the other way, copying the stored xPct/yPct fractions back into the
 * position settings. The remaining boolean, color, mode and number settings are declared here but
 * not read anywhere in this class.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.HudElement;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.hud.util.ItemInfoHud;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.HudNumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_310;

public class ItemInfoMod extends Mod {

    /**
     * Assigned at the end of the constructor, so it refers to the most recently constructed module
     * and stays null until one exists.
     */
    public static ItemInfoMod INSTANCE;

    /**
     * Stored as a fraction of screen width in the range 0 to 1, with a step of 0.001, and each
     * change runs applyPositionToHud.
     */
    public final HudNumberSetting positionX = new HudNumberSetting(
            "setting.item_info.position_x", this,
            0.0, 0.0, 1.0, 0.001d,
            () -> applyPositionToHud()
    );

    public final HudNumberSetting positionY = new HudNumberSetting(
            "setting.item_info.position_y", this,
            0.35d, 0.0, 1.0, 0.001d,
            () -> applyPositionToHud()
    );

    /**
     * Allowed range is 0.5 to 2.0. The float step of 0.05f is widened to double when passed in.
     */
    public final HudNumberSetting scaleSetting = new HudNumberSetting(
            "setting.item_info.scale", this,
            1.0d, 0.5, 2.0, 0.05f,
            () -> applyScaleToHud()
    );

    public final ModeSetting displayMode = new ModeSetting(
            "setting.item_info.display_mode", this,
            "iteminfo.mode.mainhand", "iteminfo.mode.mainhand", "iteminfo.mode.all_equipment", "iteminfo.mode.hotbar"
    );

    public final BooleanSetting showItemName = new BooleanSetting(
            "setting.item_info.show_name", this, true
    );
    public final BooleanSetting showDurability = new BooleanSetting(
            "setting.item_info.show_durability", this, true
    );
    public final BooleanSetting showDurBar = new BooleanSetting(
            "setting.item_info.show_dur_bar", this, true
    );
    public final BooleanSetting showEnchants = new BooleanSetting(
            "setting.item_info.show_enchants", this, true
    );
    public final BooleanSetting showCount = new BooleanSetting(
            "setting.item_info.show_count", this, true
    );
    public final BooleanSetting showItemIcon = new BooleanSetting(
            "setting.item_info.show_icon", this, true
    );
    public final BooleanSetting compactMode = new BooleanSetting(
            "setting.item_info.compact", this, false
    );
    public final BooleanSetting shortEnchantNames = new BooleanSetting(
            "setting.item_info.short_enchants", this, true
    );
    public final BooleanSetting hideCurses = new BooleanSetting(
            "setting.item_info.hide_curses", this, false
    );

    public final ColorSetting bgColor = new ColorSetting(
            "setting.item_info.bg_color", this,
            new JColor(0.05f, 0.06f, 0.12f, 0.88f), true
    );
    /**
     * The default of 0.88 matches the alpha of bgColor's default colour.
     */
    public final NumberSetting bgOpacity = new NumberSetting(
            "setting.item_info.bg_opacity", this, 0.88, 0.0, 1.0, 0.05
    );
    public final ColorSetting accentColor = new ColorSetting(
            "setting.item_info.accent_color", this,
            new JColor(0.42f, 0.64f, 1.0f, 1.0f), false
    );
    public final ColorSetting borderColor = new ColorSetting(
            "setting.item_info.border_color", this,
            new JColor(0.22f, 0.28f, 0.45f, 0.8f), false
    );
    public final BooleanSetting showBorderSetting = new BooleanSetting(
            "setting.item_info.show_border", this, true
    );
    public final ColorSetting textColor = new ColorSetting(
            "setting.item_info.text_color", this,
            new JColor(0.90f, 0.92f, 1.0f, 1.0f), false
    );
    public final ColorSetting enchColor = new ColorSetting(
            "setting.item_info.ench_color", this,
            new JColor(0.55f, 0.85f, 1.0f, 1.0f), false
    );
    public final ColorSetting curseColor = new ColorSetting(
            "setting.item_info.curse_color", this,
            new JColor(1.0f, 0.35f, 0.35f, 1.0f), false
    );
    public final ColorSetting durGoodColor = new ColorSetting(
            "setting.item_info.dur_good", this,
            new JColor(0.25f, 0.90f, 0.45f, 1.0f), false
    );
    public final ColorSetting durMidColor = new ColorSetting(
            "setting.item_info.dur_mid", this,
            new JColor(1.0f, 0.85f, 0.2f, 1.0f), false
    );
    public final ColorSetting durBadColor = new ColorSetting(
            "setting.item_info.dur_bad", this,
            new JColor(1.0f, 0.28f, 0.28f, 1.0f), false
    );

    /**
     * Holds a whole number from 1 to 12, defaulting to 6.
     */
    public final NumberSetting maxEnchants = new NumberSetting(
            "setting.item_info.max_enchants", this, 6, 1, 12, 1
    );

    public ItemInfoMod() {
        super("mod.item_info.name", "mod.item_info.desc", "\uf466");
        this.nameKey = "mod.item_info.name";
        this.descKey = "mod.item_info.desc";
        // Field initializers run before the constructor body, so every setting already exists by
        // the time INSTANCE is published.
        INSTANCE = this;
    }

    @Override
    public void onEnable() {
        AtlasHudManager.enableHud("item_info_hud");
    }

    @Override
    public void onDisable() {
        AtlasHudManager.disableHud("item_info_hud");
    }

    private void applyPositionToHud() {
        ItemInfoHud hud = AtlasHudManager.ITEM_INFO_HUD;
        // The HUD may not exist yet when a setting changes, so the update is dropped instead of
        // failing.
        if (hud == null) return;
        int sw = class_310.method_1551().method_22683().method_4486();
        int sh = class_310.method_1551().method_22683().method_4502();
        // A window size of zero, as can occur before the window is ready, would collapse the
        // position to 0,0, so nothing is applied or saved in that case.
        if (sw <= 0 || sh <= 0) return;
        // The int cast truncates toward zero. For example, positionY 0.35 with a height of 480
        // gives py = 168.
        int px = (int) (positionX.getFValue() * sw);
        int py = (int) (positionY.getFValue() * sh);
        hud.setPosition(px, py);
        // Every position change is written out at once, so dragging a slider saves the config on
        // each step.
        saveHudConfig(hud);
    }

    private void applyScaleToHud() {
        ItemInfoHud hud = AtlasHudManager.ITEM_INFO_HUD;
        if (hud == null) return;
        // The scale lives only in the HUD config under "scale" and is not applied through any
        // separate setter.
        hud.getConfig().set("scale", scaleSetting.getFValue());
        saveHudConfig(hud);
    }

    private void saveHudConfig(HudElement hud) {
        // Both saves share one try block, so if HudConfigManager.saveConfig throws,
        // saveHudPosition is skipped and the exception is swallowed.
        try {
            HudConfigManager.saveConfig(hud);
            Client.configManager().saveHudPosition();
        } catch (Exception e) {
            // Silently ignore
        }
    }

    public void syncPositionFromHud() {
        ItemInfoHud hud = AtlasHudManager.ITEM_INFO_HUD;
        if (hud == null) return;
        // Writing the value fields directly bypasses applyPositionToHud, so syncing does not
        // trigger another save. Missing keys fall back to 0.
        positionX.value = hud.getConfig().getFloat("xPct", 0.0F);
        positionY.value = hud.getConfig().getFloat("yPct", 0.0F);
    }
}
