/*
 * Exposes the range, scale, content toggles and colours of the floating tags over the focused
 * entity, which EntityInspectTagRenderer reads through INSTANCE. The static block subscribes a
 * single renderer to Client.EVENTBUS when the class is first initialised, not once per instance,
 * so building the mod twice does not add a second renderer.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

/**
 * Settings of the info tags that EntityInspectTagRenderer draws over the focused entity. The
 * renderer is subscribed once here and draws only while this mod is enabled.
 */
public class EntityInspectTagMod extends Mod {
    /**
     * Set by the constructor; it is null until then, while the renderer is already subscribed.
     */
    public static EntityInspectTagMod INSTANCE;

    static {
        // Runs once at class initialisation, before any instance field or constructor, so the
        // renderer is subscribed even if the mod is never turned on.
        Client.EVENTBUS.subscribe(new EntityInspectTagRenderer());
    }

    /**
     * Whole steps from 4 to 64, default 24.
     */
    public final NumberSetting range = new NumberSetting("setting.entityinspecttag.range", this, 24, 4, 64, 1);
    /**
     * Tag scale from 0.5 to 3.0 in steps of 0.1.
     */
    public final NumberSetting scale = new NumberSetting("setting.entityinspecttag.scale", this, 1.0, 0.5, 3.0, 0.1);
    /**
     * Each toggle adds or removes one part of the tag, and all of them default to shown.
     */
    public final BooleanSetting showName = new BooleanSetting("setting.entityinspecttag.show_name", this, true);
    public final BooleanSetting showHealth = new BooleanSetting("setting.entityinspecttag.show_health", this, true);
    public final BooleanSetting showHpBar = new BooleanSetting("setting.entityinspecttag.show_hp_bar", this, true);
    public final BooleanSetting showArmor = new BooleanSetting("setting.entityinspecttag.show_armor", this, true);
    public final BooleanSetting showArmorBar = new BooleanSetting("setting.entityinspecttag.show_armor_bar", this, true);
    public final BooleanSetting showDistance = new BooleanSetting("setting.entityinspecttag.show_distance", this, true);
    public final BooleanSetting showAccent = new BooleanSetting("setting.entityinspecttag.show_accent", this, true);
    public final BooleanSetting showBorder = new BooleanSetting("setting.entityinspecttag.show_border", this, true);
    /**
     * Unlike the panel backgrounds in the other mods, this default colour has alpha 1.0, and the
     * 0.75 default is held only in bgOpacity.
     */
    public final ColorSetting bgColor = new ColorSetting("setting.entityinspecttag.bg_color", this, new JColor(0.05f, 0.06f, 0.12f, 1.0f), true);
    /**
     * Opacity from 0 to 1 in steps of 0.05.
     */
    public final NumberSetting bgOpacity = new NumberSetting("setting.entityinspecttag.bg_opacity", this, 0.75, 0, 1, 0.05);
    /**
     * Used for the accent when showAccent is on; borderColor serves showBorder in the same way.
     */
    public final ColorSetting accentColor = new ColorSetting("setting.entityinspecttag.accent_color", this, new JColor(0.42f, 0.64f, 1.0f, 1.0f), false);
    public final ColorSetting borderColor = new ColorSetting("setting.entityinspecttag.border_color", this, new JColor(0.22f, 0.28f, 0.45f, 1.0f), false);
    public final ColorSetting nameColor = new ColorSetting("setting.entityinspecttag.name_color", this, new JColor(0.92f, 0.94f, 1.0f, 1.0f), false);
    /**
     * Fill colours for the health and armour bars shown by showHpBar and showArmorBar.
     */
    public final ColorSetting hpColor = new ColorSetting("setting.entityinspecttag.hp_color", this, new JColor(0.25f, 0.90f, 0.45f, 1.0f), false);
    public final ColorSetting armorColor = new ColorSetting("setting.entityinspecttag.armor_color", this, new JColor(0.45f, 0.70f, 1.0f, 1.0f), false);

    public EntityInspectTagMod() {
        super("mod.entityinspecttag.name", "mod.entityinspecttag.desc", "\uf02b");
        this.nameKey = "mod.entityinspecttag.name";
        this.descKey = "mod.entityinspecttag.desc";
        INSTANCE = this;
    }
}
