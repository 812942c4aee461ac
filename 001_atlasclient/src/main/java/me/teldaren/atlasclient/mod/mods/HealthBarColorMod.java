/*
 * Chooses one RGB tint for the hearts from the player's state and the settings: effect colours
 * first, then the fixed colour, and otherwise a colour blended from the health ratio. The
 * constructor publishes the newest instance in INSTANCE.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;

/**
 * Recolours the vanilla hearts; InGameHudMixin tints each heart sprite with getTint.
 */
public class HealthBarColorMod extends Mod {
    public static HealthBarColorMod INSTANCE;

    /**
     * The third argument is the default, so hearts follow health unless "fixed" is chosen.
     */
    public final ModeSetting mode = new ModeSetting("setting.healthbarcolor.mode", this,
            "mode.healthbarcolor.by_health", "mode.healthbarcolor.fixed", "mode.healthbarcolor.by_health");
    /**
     * Only its RGB is used; getTint drops the alpha.
     */
    public final ColorSetting fixedColor = new ColorSetting("setting.healthbarcolor.fixed_color", this, new JColor(1.0f, 0.2f, 0.2f, 1.0f), false);
    public final BooleanSetting effectColors = new BooleanSetting("setting.healthbarcolor.effect_colors", this, true);

    public HealthBarColorMod() {
        super("mod.healthbarcolor.name", "mod.healthbarcolor.desc", "\uf004");
        this.nameKey = "mod.healthbarcolor.name";
        this.descKey = "mod.healthbarcolor.desc";
        INSTANCE = this;
    }

    /**
     * RGB 0..1 for the hearts. Poison, then wither, win when effect colours are on; by health is
     * the two-step gradient green → yellow → red of the detailed health overlay.
     */
    public float[] getTint(int health, int maxHealth, boolean poison, boolean wither) {
        if (effectColors.isEnabled() && poison) return new float[]{106 / 255f, 200 / 255f, 60 / 255f};
        if (effectColors.isEnabled() && wither) return new float[]{60 / 255f, 20 / 255f, 80 / 255f};
        if (mode.is("mode.healthbarcolor.fixed")) {
            float[] c = fixedColor.getColor().getFloatColor();
            return new float[]{c[0], c[1], c[2]};
        }
        // A maxHealth of zero or less counts as full health, and the ratio is clamped to 0..1, so
        // health above the maximum gives 1.
        float ratio = maxHealth > 0 ? Math.max(0f, Math.min(1f, (float) health / maxHealth)) : 1f;
        if (ratio >= 0.5f) {
            // Upper half: red falls from 230 to 0 while green stays at 200. Example: 15 of 20
            // gives ratio 0.75, t 0.5 and red 115/255.
            float t = (ratio - 0.5f) * 2f;
            return new float[]{(230 - 230 * t) / 255f, 200 / 255f, 0f};
        }
        // Lower half: red goes from 220 to 230 and green from 30 to 200 as t goes from 0 to 1, so
        // both branches give (230, 200) at ratio 0.5. Example: 5 of 20 gives t 0.5, which is (225,
        // 115).
        float t = ratio * 2f;
        return new float[]{(220 + 10 * t) / 255f, (30 + 170 * t) / 255f, 0f};
    }
}
