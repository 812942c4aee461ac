/*
 * Exposes the detail HUD's options as panel settings and copies them into the shared
 * DetailHudConfig options object, which the renderers read. On enable, and on each settings-panel
 * render while enabled, syncToConfig turns each mode string into a config enum by substring match,
 * copies the toggles and numbers, then calls save. The first enable also registers seven armor-bar
 * renderers and one item-bar renderer against one texture sheet, plus the damage event handler,
 * and a static flag makes later enables skip this. Render lambdas read the vanilla-texture option
 * from the config each time they run, so that setting takes effect without registering again.
 */
package me.teldaren.atlasclient.mod.mods.detailhud;

import java.awt.Color;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.mods.detailhud.api.DetailArmorBarAPI;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.ArmorBarRenderManager;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.ItemBarRenderManager;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.TextureOffset;
import me.teldaren.atlasclient.mod.mods.detailhud.config.ConfigEnumType;
import me.teldaren.atlasclient.mod.mods.detailhud.config.DetailHudConfig;
import me.teldaren.atlasclient.mod.mods.detailhud.events.DamageEventHandler;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_9282;

import org.jetbrains.annotations.Nullable;

/**
 * Setting values reach the renderers only through syncToConfig, so a new setting needs a matching
 * assignment there as well as a field here.
 */
public class DetailHudMod extends Mod {

    /**
     * The one texture sheet that every armor-bar and item-bar renderer in registerArmorBars draws
     * from, always passed with a width and height of 128.
     */
    public static final class_2960 GUI_ARMOR_BAR = class_2960.method_60655("atlas-client", "textures/armor_bar.png");

    // --- Settings ---

    // Efekt
    public final ModeSetting effectType = new ModeSetting("setting.detailhud.effect_type", this,
            "setting.detailhud.effect_type.aura",
            "setting.detailhud.effect_type.none",
            "setting.detailhud.effect_type.aura",
            "setting.detailhud.effect_type.outline");

    /**
     * The very_ keys contain the plain slow and fast keys as substrings, which is why syncToConfig
     * tests the very_ forms first.
     */
    public final ModeSetting effectSpeed = new ModeSetting("setting.detailhud.effect_speed", this,
            "setting.detailhud.effect_speed.normal",
            "setting.detailhud.effect_speed.very_slow",
            "setting.detailhud.effect_speed.slow",
            "setting.detailhud.effect_speed.normal",
            "setting.detailhud.effect_speed.fast",
            "setting.detailhud.effect_speed.very_fast");

    /**
     * syncToConfig maps any key containing static to STATIC and every other key to ANIMATION.
     */
    public final ModeSetting effectThorn = new ModeSetting("setting.detailhud.effect_thorn", this,
            "setting.detailhud.effect_thorn.animation",
            "setting.detailhud.effect_thorn.static",
            "setting.detailhud.effect_thorn.animation");

    // Toggles
    public final BooleanSetting toggleEnchants = new BooleanSetting("setting.detailhud.show_enchants", this, true);
    /**
     * Each toggle is copied one to one into the config field of the same name in syncToConfig;
     * toggleVanillaTexture also drives isVanillaTexture, which shifts the sprite row of every
     * armor group.
     */
    public final BooleanSetting toggleArmorTypes = new BooleanSetting("setting.detailhud.show_armor_types", this, true);
    public final BooleanSetting toggleThorns = new BooleanSetting("setting.detailhud.show_thorns", this, true);
    public final BooleanSetting toggleDurability = new BooleanSetting("setting.detailhud.show_durability", this, true);
    public final BooleanSetting toggleMending = new BooleanSetting("setting.detailhud.show_mending", this, true);
    public final BooleanSetting toggleEmptyBar = new BooleanSetting("setting.detailhud.show_empty_bar", this, false);
    public final BooleanSetting toggleItemBar = new BooleanSetting("setting.detailhud.show_item_bar", this, true);
    public final BooleanSetting toggleVanillaTexture = new BooleanSetting("setting.detailhud.vanilla_texture", this, true);
    public final BooleanSetting toggleCompatibleHeartMod = new BooleanSetting("setting.detailhud.heart_mod_compat", this, false);
    public final BooleanSetting toggleInverseSlot = new BooleanSetting("setting.detailhud.inverse_slot", this, false);
    public final BooleanSetting toggleSortSpecialItem = new BooleanSetting("setting.detailhud.sort_special_item", this, true);
    public final BooleanSetting toggleAlignEnchantments = new BooleanSetting("setting.detailhud.align_enchantments", this, true);
    public final BooleanSetting toggleUniformColor = new BooleanSetting("setting.detailhud.uniform_color", this, false);

    // Armor bar ayarlari
    public final BooleanSetting toggleMinimalArmorBar = new BooleanSetting("setting.detailhud.minimal_armor_bar", this, false);

    /**
     * Eight colours; syncToConfig falls back to AQUA for any key that matches none of the other
     * seven names.
     */
    public final ModeSetting uniformColorType = new ModeSetting("setting.detailhud.uniform_color_type", this,
            "setting.detailhud.color.aqua",
            "setting.detailhud.color.aqua",
            "setting.detailhud.color.purple",
            "setting.detailhud.color.yellow",
            "setting.detailhud.color.orange",
            "setting.detailhud.color.white",
            "setting.detailhud.color.green",
            "setting.detailhud.color.blue",
            "setting.detailhud.color.red");

    /**
     * Offsets range from -100 to 100 in steps of 1 and are stored in the config as ints.
     */
    public final NumberSetting armorBarOffsetX = new NumberSetting("setting.detailhud.offset_x", this, 0.0, -100.0, 100.0, 1.0);
    public final NumberSetting armorBarOffsetY = new NumberSetting("setting.detailhud.offset_y", this, 0.0, -100.0, 100.0, 1.0);

    // Health overlay
    public final ModeSetting healthColorMode = new ModeSetting("setting.detailhud.health_color_mode", this,
            "setting.detailhud.health_mode.disabled",
            "setting.detailhud.health_mode.disabled",
            "setting.detailhud.health_mode.fixed",
            "setting.detailhud.health_mode.by_health",
            "setting.detailhud.health_mode.poison");

    /**
     * Eight colours, mapped in syncToConfig to HealthFixedColor with RED as the fallback when no
     * other name matches.
     */
    public final ModeSetting healthFixedColor = new ModeSetting("setting.detailhud.health_fixed_color", this,
            "setting.detailhud.health_color.red",
            "setting.detailhud.health_color.red",
            "setting.detailhud.health_color.green",
            "setting.detailhud.health_color.blue",
            "setting.detailhud.health_color.yellow",
            "setting.detailhud.health_color.aqua",
            "setting.detailhud.health_color.purple",
            "setting.detailhud.health_color.white",
            "setting.detailhud.health_color.orange");

    /**
     * Ranges from 0 to 255 in steps of 5 and starts at 90; the value is truncated to an int before
     * it is stored.
     */
    public final NumberSetting healthOverlayAlpha = new NumberSetting("setting.detailhud.health_alpha", this, 90.0, 0.0, 255.0, 5.0);

    /**
     * Wall-clock ticks: milliseconds divided by 50 gives 20 per second, so 1000 ms of elapsed time
     * adds 20 to the result; it keeps counting while the game is paused because it does not read
     * any game tick counter.
     */
    public static long getTicks() {
        return System.currentTimeMillis() / 50L;
    }

    // Vertical texture offset: 45 selects the vanilla-style sprites, 0 the custom ones
    public static int isVanillaTexture() {
        return DetailHudConfig.getInstance().getOptions().toggleVanillaTexture ? 45 : 0;
    }

    public DetailHudMod() {
        super("mod.detailhudbar.name", "mod.detailhudbar.desc");
        this.nameKey = "mod.detailhudbar.name";
        this.descKey = "mod.detailhudbar.desc";
    }

    /**
     * Static, so the registration in onEnable runs once per class load, not once per enable or per
     * instance; without it each re-enable would call the registration methods again.
     */
    private static boolean initialized = false;

    @Override
    public void onEnable() {
        // Modul acildiginda settings -> config sync
        syncToConfig();
        // Armor bar render'larini bir kere register et
        if (!initialized) {
            // Runs after syncToConfig, so the config already holds the current settings when the
            // renderers and the handler are first set up.
            registerArmorBars();
            DamageEventHandler.register();
            initialized = true;
        }
    }

    /** Edits made in the settings panel reach the renderers at once while the mod is on. */
    @Override
    public void renderSettings(double @Nullable ... numArgs) {
        super.renderSettings(numArgs);
        // syncToConfig ends with save, so this path makes a save attempt on every call while the
        // mod is enabled.
        if (isEnabled()) syncToConfig();
    }

    /**
     * Writes into the shared options object from DetailHudConfig.getInstance(), so every reader of
     * that instance sees the new values at once; mode strings are matched with contains, so tests
     * must run from the most specific substring to the least.
     */
    private void syncToConfig() {
        DetailHudConfig.Options opts = DetailHudConfig.getInstance().getOptions();

        // Effect type
        String et = effectType.getMode();
        // Example: the key setting.detailhud.effect_type.outline fails the none test, matches
        // outline and becomes OUTLINE; aura and any unknown key fall through to AURA.
        if (et.contains("none")) opts.effectType = ConfigEnumType.ProtectionEffect.NONE;
        else if (et.contains("outline")) opts.effectType = ConfigEnumType.ProtectionEffect.OUTLINE;
        else opts.effectType = ConfigEnumType.ProtectionEffect.AURA;

        // Effect speed
        String es = effectSpeed.getMode();
        // Order matters: very_slow also contains slow, so testing slow first would turn very_slow
        // into SLOW, and the same holds for very_fast and fast.
        if (es.contains("very_slow")) opts.effectSpeed = ConfigEnumType.EffectSpeed.VERY_SLOW;
        else if (es.contains("very_fast")) opts.effectSpeed = ConfigEnumType.EffectSpeed.VERY_FAST;
        else if (es.contains("slow")) opts.effectSpeed = ConfigEnumType.EffectSpeed.SLOW;
        else if (es.contains("fast")) opts.effectSpeed = ConfigEnumType.EffectSpeed.FAST;
        else opts.effectSpeed = ConfigEnumType.EffectSpeed.NORMAL;

        // Effect thorn
        opts.effectThorn = effectThorn.getMode().contains("static")
                ? ConfigEnumType.Animation.STATIC : ConfigEnumType.Animation.ANIMATION;

        // Toggles
        opts.toggleEnchants = toggleEnchants.isEnabled();
        opts.toggleArmorTypes = toggleArmorTypes.isEnabled();
        opts.toggleThorns = toggleThorns.isEnabled();
        opts.toggleDurability = toggleDurability.isEnabled();
        opts.toggleMending = toggleMending.isEnabled();
        opts.toggleEmptyBar = toggleEmptyBar.isEnabled();
        opts.toggleItemBar = toggleItemBar.isEnabled();
        opts.toggleVanillaTexture = toggleVanillaTexture.isEnabled();
        opts.toggleCompatibleHeartMod = toggleCompatibleHeartMod.isEnabled();
        opts.toggleInverseSlot = toggleInverseSlot.isEnabled();
        opts.toggleSortSpecialItem = toggleSortSpecialItem.isEnabled();
        opts.toggleAlignEnchantments = toggleAlignEnchantments.isEnabled();
        opts.toggleUniformColor = toggleUniformColor.isEnabled();
        opts.toggleMinimalArmorBar = toggleMinimalArmorBar.isEnabled();

        // Uniform color
        String uc = uniformColorType.getMode();
        // No colour name here is a substring of another name or of the key prefix, so test order
        // does not change the result; AQUA is the default when none match.
        if (uc.contains("purple")) opts.uniformColorType = ConfigEnumType.UniformColor.PURPLE;
        else if (uc.contains("yellow")) opts.uniformColorType = ConfigEnumType.UniformColor.YELLOW;
        else if (uc.contains("orange")) opts.uniformColorType = ConfigEnumType.UniformColor.ORANGE;
        else if (uc.contains("white")) opts.uniformColorType = ConfigEnumType.UniformColor.WHITE;
        else if (uc.contains("green")) opts.uniformColorType = ConfigEnumType.UniformColor.GREEN;
        else if (uc.contains("blue")) opts.uniformColorType = ConfigEnumType.UniformColor.BLUE;
        else if (uc.contains("red")) opts.uniformColorType = ConfigEnumType.UniformColor.RED;
        else opts.uniformColorType = ConfigEnumType.UniformColor.AQUA;

        // Armor bar offset
        opts.armorBarOffsetX = (int) armorBarOffsetX.value;
        // The int casts truncate toward zero, so 3.0 becomes 3 and -2.0 becomes -2; with a step of
        // 1 the values are already whole.
        opts.armorBarOffsetY = (int) armorBarOffsetY.value;

        // Health color
        String hm = healthColorMode.getMode();
        // The fixed, by_health and poison keys map to the config constants SABIT, SAGLIKA_GORE and
        // ZEHIR; any other key, including disabled, becomes DISABLED.
        if (hm.contains("fixed")) opts.healthColorMode = ConfigEnumType.HealthColorMode.SABIT;
        else if (hm.contains("by_health")) opts.healthColorMode = ConfigEnumType.HealthColorMode.SAGLIKA_GORE;
        else if (hm.contains("poison")) opts.healthColorMode = ConfigEnumType.HealthColorMode.ZEHIR;
        else opts.healthColorMode = ConfigEnumType.HealthColorMode.DISABLED;

        String hc = healthFixedColor.getMode();
        // RED has no test of its own and is reached only when no other colour name is found.
        if (hc.contains("green")) opts.healthFixedColor = ConfigEnumType.HealthFixedColor.GREEN;
        else if (hc.contains("blue")) opts.healthFixedColor = ConfigEnumType.HealthFixedColor.BLUE;
        else if (hc.contains("yellow")) opts.healthFixedColor = ConfigEnumType.HealthFixedColor.YELLOW;
        else if (hc.contains("aqua")) opts.healthFixedColor = ConfigEnumType.HealthFixedColor.AQUA;
        else if (hc.contains("purple")) opts.healthFixedColor = ConfigEnumType.HealthFixedColor.PURPLE;
        else if (hc.contains("white")) opts.healthFixedColor = ConfigEnumType.HealthFixedColor.WHITE;
        else if (hc.contains("orange")) opts.healthFixedColor = ConfigEnumType.HealthFixedColor.ORANGE;
        else opts.healthFixedColor = ConfigEnumType.HealthFixedColor.RED;

        // Health overlay alpha
        opts.healthOverlayAlpha = (int) healthOverlayAlpha.value;

        // Written only when an option changed.
        DetailHudConfig.getInstance().save();
    }


    /**
     * The seven armor groups use 18-pixel steps on the sheet: in each group the first sprite sits
     * 9 pixels right of the second, so (9, y) and (0, y), then (27, y) and (18, y), and so on up
     * to (117, y) and (108, y).
     */
    private void registerArmorBars() {
        // Created once and captured by every armor-bar lambda below, so all seven groups share
        // these two outline instances.
        TextureOffset outline = new TextureOffset(9, 0);
        TextureOffset outlineHalf = new TextureOffset(27, 0);

        // The y of each group's two sprites is 9 plus isVanillaTexture(), which gives 54 when the
        // vanilla texture option is on and 9 when it is off, evaluated each time the lambda runs
        // rather than at registration.
        DetailArmorBarAPI
                .customArmorBarBuilder()
                .armor(class_1802.field_22028, class_1802.field_22027, class_1802.field_22029, class_1802.field_22030)
                .render(stack -> new ArmorBarRenderManager(GUI_ARMOR_BAR, 128, 128, new TextureOffset(9, 9 + isVanillaTexture()), new TextureOffset(0, 9 + isVanillaTexture()), outline, outlineHalf))
                .register();

        DetailArmorBarAPI
                .customArmorBarBuilder()
                .armor(class_1802.field_8805, class_1802.field_8348, class_1802.field_8058, class_1802.field_8285)
                .render(stack -> new ArmorBarRenderManager(GUI_ARMOR_BAR, 128, 128, new TextureOffset(27, 9 + isVanillaTexture()), new TextureOffset(18, 9 + isVanillaTexture()), outline, outlineHalf))
                .register();

        // This group lists a single armor item, unlike the four-item groups around it.
        DetailArmorBarAPI
                .customArmorBarBuilder()
                .armor(class_1802.field_8090)
                .render(stack -> new ArmorBarRenderManager(GUI_ARMOR_BAR, 128, 128, new TextureOffset(45, 9 + isVanillaTexture()), new TextureOffset(36, 9 + isVanillaTexture()), outline, outlineHalf))
                .register();

        DetailArmorBarAPI
                .customArmorBarBuilder()
                .armor(class_1802.field_8743, class_1802.field_8396, class_1802.field_8523, class_1802.field_8660)
                .render(stack -> new ArmorBarRenderManager(GUI_ARMOR_BAR, 128, 128, new TextureOffset(63, 9 + isVanillaTexture()), new TextureOffset(54, 9 + isVanillaTexture()), outline, outlineHalf))
                .register();

        DetailArmorBarAPI
                .customArmorBarBuilder()
                .armor(class_1802.field_8283, class_1802.field_8218, class_1802.field_8873, class_1802.field_8313)
                .render(stack -> new ArmorBarRenderManager(GUI_ARMOR_BAR, 128, 128, new TextureOffset(81, 9 + isVanillaTexture()), new TextureOffset(72, 9 + isVanillaTexture()), outline, outlineHalf))
                .register();

        DetailArmorBarAPI
                .customArmorBarBuilder()
                .armor(class_1802.field_8862, class_1802.field_8416, class_1802.field_8678, class_1802.field_8753)
                .render(stack -> new ArmorBarRenderManager(GUI_ARMOR_BAR, 128, 128, new TextureOffset(99, 9 + isVanillaTexture()), new TextureOffset(90, 9 + isVanillaTexture()), outline, outlineHalf))
                .register();

        // Dyeable armor: bar is tinted with the item's dye colour
        DetailArmorBarAPI
                .customArmorBarBuilder()
                .armor(class_1802.field_8267, class_1802.field_8570, class_1802.field_8577, class_1802.field_8370)
                .render(stack -> {
                    // The int returned here is passed to java.awt.Color(int), which reads the low
                    // 24 bits as RGB and sets alpha to 255.
                    int leatherColor = class_9282.method_57470(stack, -6265536);
                    Color color = new Color(leatherColor);

                    // Same layout as the other groups, at x 117 and 108, with the tint colour as
                    // an extra last argument.
                    return new ArmorBarRenderManager(GUI_ARMOR_BAR, 128, 128, new TextureOffset(117, 9 + isVanillaTexture()), new TextureOffset(108, 9 + isVanillaTexture()), outline, outlineHalf, color);
                })
                .register();

        // Item bar rather than armor bar: its two sprites come from row 0 at x 36 and 54, so
        // isVanillaTexture does not shift them, and they sit in the same row as the shared outline
        // sprites at x 9 and 27.
        DetailArmorBarAPI
                .customItemBarBuilder()
                .item(class_1802.field_8833)
                .render(stack ->
                        new ItemBarRenderManager(GUI_ARMOR_BAR, 128, 128, new TextureOffset(36, 0), new TextureOffset(54, 0), true)
                )
                .register();
    }
}
