/*
 * Holds the settings for the armor HUD and keeps the HUD element registered as "armor_hud" in
 * AtlasHudManager in step with them. Enabling and disabling the mod switches that element on and
 * off by name. Position is stored as a fraction of the screen size. The callbacks handed to the
 * position and scale settings push each new value onto AtlasHudManager.ARMOR_HUD and save it,
 * while syncPositionFromHud copies the element's stored fractions back into the settings. Every
 * one of these paths returns early while ARMOR_HUD is null, so it only has an effect once the HUD
 * element exists.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.HudElement;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.hud.util.ArmorHud;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.HudNumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_310;

public class ArmorMod extends Mod {

    /**
     * Assigned in the constructor, so it holds the most recently built ArmorMod and stays null
     * until one has been constructed.
     */
    public static ArmorMod INSTANCE;
    // ── Position (fraction of screen size) ──────────────────────────────────
    public final HudNumberSetting positionX = new HudNumberSetting(
        "setting.armor.position_x", this, 0.0, 0, 1, 0.001, () -> applyPositionToHud());
    public final HudNumberSetting positionY = new HudNumberSetting(
        "setting.armor.position_y", this, 0.86, 0, 1, 0.001, () -> applyPositionToHud());

    // ── General ─────────────────────────────────────────────────────────────
    public final HudNumberSetting scale = new HudNumberSetting(
        "setting.armor.scale", this, 1.0, 0.5, 3.0, 0.05f, () -> applyScaleToHud());
    public final ModeSetting direction = new ModeSetting(
        "setting.armor.direction", this,
        "mode.Vertical", "mode.Vertical", "mode.Horizontal");
    public final ModeSetting slotOrder = new ModeSetting(
        "setting.armor.slot_order", this,
        "mode.head_to_feet", "mode.head_to_feet", "mode.feet_to_head");
    public final NumberSetting slotSpacing = new NumberSetting(
        "setting.armor.slot_spacing", this, 4.0, 0, 24, 1);

    // ── Piece display (icon + durability bar + percentage) ───────────────────
    public final BooleanSetting showIcon = new BooleanSetting(
        "setting.armor.show_icon", this, true);
    public final NumberSetting iconSize = new NumberSetting(
        "setting.armor.icon_size", this, 16, 8, 32, 1);
    public final BooleanSetting showDurability = new BooleanSetting(
        "setting.armor.show_durability", this, true);
    public final BooleanSetting showDurabilityBar = new BooleanSetting(
        "setting.armor.show_durability_bar", this, true);
    public final BooleanSetting showDurPercent = new BooleanSetting(
        "setting.armor.show_dur_percent", this, false);

    // ── Warning system ───────────────────────────────────────────────────────
    public final BooleanSetting lowDurWarning = new BooleanSetting(
        "setting.armor.low_dur_warning", this, true);
    public final NumberSetting lowDurThreshold = new NumberSetting(
        "setting.armor.low_dur_threshold", this, 20, 1, 50, 1);

    // ── Colors ───────────────────────────────────────────────────────────────
    public final ModeSetting colorMode = new ModeSetting(
        "setting.armor.color_mode", this, "mode.auto", "mode.auto", "mode.custom", "RGB");
    public final ColorSetting durGoodColor = new ColorSetting(
        "setting.armor.dur_good_color", this, new JColor(0.25f, 0.90f, 0.45f, 1f), false);
    public final ColorSetting durMidColor = new ColorSetting(
        "setting.armor.dur_mid_color", this, new JColor(1.00f, 0.85f, 0.20f, 1f), false);
    public final ColorSetting durBadColor = new ColorSetting(
        "setting.armor.dur_bad_color", this, new JColor(1.00f, 0.28f, 0.28f, 1f), false);
    public final ColorSetting customColor = new ColorSetting(
        "setting.armor.custom_color", this, new JColor(1f, 1f, 1f, 1f), false);

    // ── Background ───────────────────────────────────────────────────────────
    public final ColorSetting bgColor = new ColorSetting(
        "setting.armor.bg_color", this, new JColor(0.05f, 0.06f, 0.12f, 0.88f), true);
    public final NumberSetting bgOpacity = new NumberSetting(
        "setting.armor.bg_opacity", this, 0.88, 0, 1, 0.05);

    // ── Border ───────────────────────────────────────────────────────────────
    public final ColorSetting accentColor = new ColorSetting(
        "setting.armor.accent_color", this, new JColor(0.42f, 0.64f, 1.00f, 1f), false);
    public final BooleanSetting showBorderSetting = new BooleanSetting(
        "setting.armor.show_border", this, true);
    public final ColorSetting borderColor = new ColorSetting(
        "setting.armor.border_color", this, new JColor(0.22f, 0.28f, 0.45f, 0.80f), false);

    // ── Text ─────────────────────────────────────────────────────────────────
    public final BooleanSetting textShadow = new BooleanSetting(
        "setting.armor.text_shadow", this, true);
    public final ColorSetting textColor = new ColorSetting(
        "setting.armor.text_color", this, new JColor(0.90f, 0.92f, 1.00f, 1f), false);
    public final BooleanSetting showEmptySlot = new BooleanSetting(
        "setting.armor.show_empty_slot", this, true);

    public ArmorMod() {
        super("mod.armor.name", "mod.armor.desc", "\uf132");
        nameKey = "mod.armor.name";
        descKey = "mod.armor.desc";
        INSTANCE = this;
    }

    @Override
    public void onEnable() {
        AtlasHudManager.enableHud("armor_hud");
    }

    @Override
    public void onDisable() {
        AtlasHudManager.disableHud("armor_hud");
    }

    // ---- Position sync ---------------------------------------------------

    /**
     * Called by PositionX/Y settings — converts % to absolute pixels and
     * immediately moves the HUD element.
     */
    private void applyPositionToHud() {
        ArmorHud hud = AtlasHudManager.ARMOR_HUD;
        // Without the element there is nothing to move, so an edit made before it exists only
        // changes the setting value.
        if (hud == null) return;
        int sw = class_310.method_1551().method_22683().method_4486();
        int sh = class_310.method_1551().method_22683().method_4502();
        // A size of zero or less would collapse every fraction to pixel 0, so the move is skipped
        // instead.
        if (sw <= 0 || sh <= 0) return;
        // The cast truncates toward zero; for example positionY 0.86 with sh 1080 gives 928.8,
        // which becomes 928.
        int px = (int)(positionX.getFValue() * sw);
        int py = (int)(positionY.getFValue() * sh);
        hud.setPosition(px, py);
        // Saving follows every move, so each change to a position setting also writes the config.
        saveHudConfig(hud);
    }

    private void applyScaleToHud() {
        ArmorHud hud = AtlasHudManager.ARMOR_HUD;
        if (hud == null) return;
        // Stored as a float under the "scale" key of the element's config, then persisted the same
        // way as a position change.
        hud.getConfig().set("scale", scale.getFValue());
        saveHudConfig(hud);
    }

    private void saveHudConfig(HudElement hud) {
        try {
            // Writes the element's own config first and then the client's HUD positions; if the
            // first call throws, the second is not attempted.
            HudConfigManager.saveConfig(hud);
            Client.configManager().saveHudPosition();
        } catch (Exception ignored) {}
    }

    /** Pulls the current HUD position into the settings. */
    public void syncPositionFromHud() {
        ArmorHud hud = AtlasHudManager.ARMOR_HUD;
        if (hud == null) return;
        // Assigns the value fields directly instead of going through the setting callbacks, with 0
        // as the fallback when "xPct" or "yPct" is missing from the config.
        positionX.value = hud.getConfig().getFloat("xPct", 0f);
        positionY.value = hud.getConfig().getFloat("yPct", 0f);
    }
}
