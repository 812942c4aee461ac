/*
 * Declares the client-wide options as setting fields owned by one Mod instance, so they go through
 * the same setting handling as any mod's, and other code reads the public fields directly. Each
 * setting is built with a translation key, this owner and its default; keybinds, toggles, theme
 * colours and background-image options are grouped here.
 */
package me.teldaren.atlasclient.mod;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.StringSetting;

import org.lwjgl.glfw.GLFW;

/**
 * The client's own options, shown as the General settings page. Registered like a mod and never
 * toggled.
 */
public class GeneralSettings extends Mod {
    /**
     * Public and static so code outside this class can read the accent default without an
     * instance; the badge border colour below uses the same RGBA values as its own JColor.
     */
    public static final JColor DEFAULT_ACCENT = new JColor(0.27f, 0.55f, 0.95f, 1.0f);

    /**
     * Right Shift by default; ModManager matches key presses against this code and ignores it when
     * the code is 0 or below.
     */
    public final KeybindSetting openMenu = new KeybindSetting("setting.general.open_menu", GLFW.GLFW_KEY_RIGHT_SHIFT, this);
    /**
     * A default of 0 leaves this action without a key.
     */
    public final KeybindSetting toggleUIMode = new KeybindSetting("setting.general.toggle_ui_mode", 0, this);
    public final KeybindSetting toggleGrid = new KeybindSetting("setting.general.toggle_grid", GLFW.GLFW_KEY_G, this);
    public final BooleanSetting hudEditMode = new BooleanSetting("setting.general.hud_edit_mode", this, false);
    public final BooleanSetting showInChat = new BooleanSetting("setting.general.show_in_chat", this, true);
    public final BooleanSetting showInInventory = new BooleanSetting("setting.general.show_in_inventory", this, false);
    public final BooleanSetting showOwnNametag = new BooleanSetting("setting.general.show_own_nametag", this, false);
    public final BooleanSetting borderlessFullscreen = new BooleanSetting("setting.general.borderless_fullscreen", this, false);
    public final BooleanSetting enableInternalBrowser = new BooleanSetting("setting.general.internal_browser", this, true);
    public final BooleanSetting showAtlasBadgeBorder = new BooleanSetting("setting.general.badge_border", this, true);
    /**
     * The trailing ColorSetting flag is true here and false for the theme colours below; its
     * effect is defined in ColorSetting.
     */
    public final ColorSetting atlasBadgeBorderColor = new ColorSetting("setting.general.badge_border_color", this, new JColor(0.27f, 0.55f, 0.95f, 1.0f), true);
    public final ColorSetting accentColor = new ColorSetting("setting.general.accent_color", this, DEFAULT_ACCENT, false);
    public final ColorSetting bgColor = new ColorSetting("setting.general.bg_color", this, new JColor(0.047f, 0.052f, 0.094f, 1.0f), false);
    public final ColorSetting panelColor = new ColorSetting("setting.general.panel_color", this, new JColor(0.07f, 0.08f, 0.13f, 1.0f), false);
    public final ColorSetting textPrimaryColor = new ColorSetting("setting.general.text_primary_color", this, new JColor(0.93f, 0.95f, 1.0f, 1.0f), false);
    public final ColorSetting textSecondaryColor = new ColorSetting("setting.general.text_secondary_color", this, new JColor(0.62f, 0.67f, 0.78f, 1.0f), false);
    public final StringSetting backgroundFile = new StringSetting("setting.general.background_file", this, "");
    /**
     * Range 0 to 1 in steps of 0.05, default 0.35; the tint below uses the same range with a
     * default of 0.55.
     */
    public final NumberSetting backgroundOpacity = new NumberSetting("setting.general.background_opacity", this, 0.35, 0.0, 1.0, 0.05);
    public final NumberSetting backgroundTint = new NumberSetting("setting.general.background_tint", this, 0.55, 0.0, 1.0, 0.05);
    public final BooleanSetting bgShowOnMultiplayer = new BooleanSetting("setting.general.bg_on_multiplayer", this, true);

    public GeneralSettings() {
        // The third argument is passed to Mod as its icon; the name and description keys go
        // through the constructor as well.
        super("mod.general.name", "mod.general.desc", "\uf013");
        // Assigning the keys again after super leaves nameKey and descKey holding these values
        // whatever Mod's constructor did with them.
        nameKey = "mod.general.name";
        descKey = "mod.general.desc";
    }
}
