/*
 * Keeps the settings of the focused-entity panel and switches the "entity_inspect_hud" element on
 * and off together with the mod. The constructor publishes the newest instance in INSTANCE so the
 * element can read these settings. The fields group into placement and scale, section toggles, and
 * colours for the panel frame, the text, the health and armour bars, and heal and damage values.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Settings holder for the "entity_inspect_hud" panel about the focused entity. The element
 * mirrors its pixel position into x/y; -1 means not placed yet.
 */
public class EntityInspectMod extends Mod {
    /**
     * Stays null until the mod is constructed, so readers must check it before use.
     */
    public static EntityInspectMod INSTANCE;

    /**
     * The range starts at -1 so the unplaced marker is a legal value of the setting; real
     * positions run up to 4000 in whole steps.
     */
    public final NumberSetting posX = new NumberSetting("setting.entityinspect.x", this, -1, -1, 4000, 1);
    public final NumberSetting posY = new NumberSetting("setting.entityinspect.y", this, -1, -1, 4000, 1);
    /**
     * Scale factor of the panel, from 0.5 to 2.0 in steps of 0.05.
     */
    public final NumberSetting scaleSetting = new NumberSetting("setting.entityinspect.scale", this, 1.0, 0.5, 2.0, 0.05);

    /**
     * Each toggle shows or hides one section of the panel, and all of them default to shown.
     */
    public final BooleanSetting showEntityBox = new BooleanSetting("setting.entityinspect.show_entity_box", this, true);
    public final BooleanSetting showArmorBar = new BooleanSetting("setting.entityinspect.show_armor_bar", this, true);
    public final BooleanSetting showEquipment = new BooleanSetting("setting.entityinspect.show_equipment", this, true);
    public final BooleanSetting showDurability = new BooleanSetting("setting.entityinspect.show_durability", this, true);
    public final BooleanSetting showEffects = new BooleanSetting("setting.entityinspect.show_effects", this, true);
    public final BooleanSetting showStats = new BooleanSetting("setting.entityinspect.show_stats", this, true);
    public final BooleanSetting showPing = new BooleanSetting("setting.entityinspect.show_ping", this, true);
    public final BooleanSetting showGameMode = new BooleanSetting("setting.entityinspect.show_game_mode", this, true);
    /**
     * Toggles the floating damage values, which use healColor and dmgColor.
     */
    public final BooleanSetting showDmgFloats = new BooleanSetting("setting.entityinspect.show_dmg_floats", this, true);

    /**
     * Its default alpha of 0.92 matches the default of bgOpacity below.
     */
    public final ColorSetting bgColor = new ColorSetting("setting.entityinspect.bg_color", this, new JColor(0.06f, 0.07f, 0.13f, 0.92f), true);
    /**
     * Opacity from 0 to 1 in steps of 0.05.
     */
    public final NumberSetting bgOpacity = new NumberSetting("setting.entityinspect.bg_opacity", this, 0.92, 0, 1, 0.05);
    public final ColorSetting accentColor = new ColorSetting("setting.entityinspect.accent_color", this, new JColor(0.40f, 0.62f, 1.0f, 1.0f), false);
    /**
     * Switches the border on and off; borderColor gives its colour.
     */
    public final BooleanSetting showBorderSetting = new BooleanSetting("setting.entityinspect.show_border", this, true);
    public final ColorSetting borderColor = new ColorSetting("setting.entityinspect.border_color", this, new JColor(0.22f, 0.28f, 0.45f, 0.80f), false);
    public final ColorSetting textColor = new ColorSetting("setting.entityinspect.text_color", this, new JColor(0.92f, 0.94f, 1.0f, 1.0f), false);
    /**
     * hpColor and armorColor are the fills for the health and armour bars.
     */
    public final ColorSetting hpColor = new ColorSetting("setting.entityinspect.hp_color", this, new JColor(0.20f, 0.88f, 0.50f, 1.0f), false);
    public final ColorSetting armorColor = new ColorSetting("setting.entityinspect.armor_color", this, new JColor(0.38f, 0.72f, 1.0f, 1.0f), false);
    /**
     * Green for healing and red for damage keep the two kinds of change apart at a glance.
     */
    public final ColorSetting healColor = new ColorSetting("setting.entityinspect.heal_color", this, new JColor(0.18f, 1.0f, 0.47f, 1.0f), false);
    public final ColorSetting dmgColor = new ColorSetting("setting.entityinspect.dmg_color", this, new JColor(1.0f, 0.30f, 0.30f, 1.0f), false);

    public EntityInspectMod() {
        super("mod.entityinspect.name", "mod.entityinspect.desc", "\uf06e");
        this.nameKey = "mod.entityinspect.name";
        this.descKey = "mod.entityinspect.desc";
        // Overwrites any earlier instance, so the panel always reads the most recently built mod.
        INSTANCE = this;
    }

    /** The element draws only while it is enabled, so the mod switches it with itself. */
    @Override
    public void onEnable() {
        // enableHud finds the element by its string id, so this literal and the one in onDisable
        // must stay identical.
        AtlasHudManager.enableHud("entity_inspect_hud");
    }

    /**
     * Mirrors onEnable and hides the panel again when the mod is turned off.
     */
    @Override
    public void onDisable() {
        AtlasHudManager.disableHud("entity_inspect_hud");
    }
}
