/*
 * Keeps the settings of the targeted-block HUD element and ties the element's visibility to the
 * mod's own state: enabling the mod enables the "block_indicator_hud" element in AtlasHudManager,
 * and disabling it disables the element. The constructor publishes the instance in INSTANCE so the
 * element can read these settings; the last one built wins. The fields fall into placement and
 * scale, one toggle per shown detail, and colours for the background, accent, border, text and
 * labels.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Settings holder for the "block_indicator_hud" element, which shows details of the targeted
 * block. The element mirrors its pixel position into x/y; -1 means not placed yet.
 */
public class BlockIndicatorMod extends Mod {
    /**
     * Stays null until the mod is constructed, so readers must check it before use.
     */
    public static BlockIndicatorMod INSTANCE;

    /**
     * The range starts at -1 so the unplaced marker is itself a legal value of the setting; real
     * positions run up to 4000 in whole steps.
     */
    public final NumberSetting posX = new NumberSetting("setting.blockindicator.x", this, -1, -1, 4000, 1);
    public final NumberSetting posY = new NumberSetting("setting.blockindicator.y", this, -1, -1, 4000, 1);
    /**
     * Scale factor of the element, from 0.5 to 2.0 in steps of 0.05.
     */
    public final NumberSetting scaleSetting = new NumberSetting("setting.blockindicator.scale", this, 1.0, 0.5, 2.0, 0.05);

    /**
     * Each of these toggles one detail of the element, and all of them default to shown.
     */
    public final BooleanSetting showBlockId = new BooleanSetting("setting.blockindicator.show_block_id", this, true);
    public final BooleanSetting showCoords = new BooleanSetting("setting.blockindicator.show_coords", this, true);
    public final BooleanSetting showFace = new BooleanSetting("setting.blockindicator.show_face", this, true);
    public final BooleanSetting showHardness = new BooleanSetting("setting.blockindicator.show_hardness", this, true);
    public final BooleanSetting showBlastRes = new BooleanSetting("setting.blockindicator.show_blast_res", this, true);
    public final BooleanSetting showLightLevel = new BooleanSetting("setting.blockindicator.show_light", this, true);
    public final BooleanSetting showIsSolid = new BooleanSetting("setting.blockindicator.show_solid", this, true);
    public final BooleanSetting showFlammable = new BooleanSetting("setting.blockindicator.show_flammable", this, true);
    public final BooleanSetting showToolTip = new BooleanSetting("setting.blockindicator.show_tool", this, true);
    public final BooleanSetting showBlockStates = new BooleanSetting("setting.blockindicator.show_states", this, true);

    /**
     * Its default alpha of 0.90 matches the default of bgOpacity below.
     */
    public final ColorSetting bgColor = new ColorSetting("setting.blockindicator.bg_color", this, new JColor(0.06f, 0.07f, 0.13f, 0.90f), true);
    /**
     * Opacity from 0 to 1 in steps of 0.05.
     */
    public final NumberSetting bgOpacity = new NumberSetting("setting.blockindicator.bg_opacity", this, 0.90, 0, 1, 0.05);
    public final ColorSetting accentColor = new ColorSetting("setting.blockindicator.accent_color", this, new JColor(0.40f, 0.42f, 0.80f, 1.0f), false);
    /**
     * Switches the border on and off; borderColor gives its colour.
     */
    public final BooleanSetting showBorderSetting = new BooleanSetting("setting.blockindicator.show_border", this, true);
    public final ColorSetting borderColor = new ColorSetting("setting.blockindicator.border_color", this, new JColor(0.28f, 0.30f, 0.60f, 0.90f), false);
    /**
     * textColor and labelColor are kept apart so a detail's label can be shaded differently from
     * its value.
     */
    public final ColorSetting textColor = new ColorSetting("setting.blockindicator.text_color", this, new JColor(0.92f, 0.94f, 1.0f, 1.0f), false);
    public final ColorSetting labelColor = new ColorSetting("setting.blockindicator.label_color", this, new JColor(0.55f, 0.60f, 0.78f, 1.0f), false);

    public BlockIndicatorMod() {
        super("mod.blockindicator.name", "mod.blockindicator.desc", "\uf1b2");
        this.nameKey = "mod.blockindicator.name";
        this.descKey = "mod.blockindicator.desc";
        // Overwrites any earlier instance, so INSTANCE always points at the most recently built
        // mod.
        INSTANCE = this;
    }

    /** The element draws only while it is enabled, so the mod switches it with itself. */
    @Override
    public void onEnable() {
        // enableHud finds the element by its string id, so this literal and the one in onDisable
        // must stay identical.
        AtlasHudManager.enableHud("block_indicator_hud");
    }

    /**
     * Mirrors onEnable and hides the element again when the mod is turned off.
     */
    @Override
    public void onDisable() {
        AtlasHudManager.disableHud("block_indicator_hud");
    }
}
