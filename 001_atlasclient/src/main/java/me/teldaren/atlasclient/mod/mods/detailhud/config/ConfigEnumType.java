/*
 * Groups the option enums that DetailHudConfig stores by constant name in its JSON, so renaming a
 * constant stops saved values from loading. The order of EffectSpeed also matters, because the
 * armor bar renderer indexes its timing table by ordinal.
 */
package me.teldaren.atlasclient.mod.mods.detailhud.config;

import java.awt.Color;

/**
 * The option enums of DetailHudConfig.
 */
public final class ConfigEnumType {
    private ConfigEnumType() {
    }

    public enum ProtectionEffect { NONE, AURA, OUTLINE }

    public enum EffectSpeed { VERY_SLOW, SLOW, NORMAL, FAST, VERY_FAST }

    public enum Animation { STATIC, ANIMATION }

    /**
     * Every name here must also exist in HealthFixedColor, because the armor bar looks its tint up
     * there with valueOf on this name.
     */
    public enum UniformColor { AQUA, PURPLE, YELLOW, ORANGE, WHITE, GREEN, BLUE, RED }

    /** SABIT = one fixed colour, SAGLIKA_GORE = by health, ZEHIR = by poison/wither. */
    public enum HealthColorMode { DISABLED, SABIT, SAGLIKA_GORE, ZEHIR }

    /**
     * Fixed RGB colours for the health overlay, all opaque since the three-argument Color
     * constructor sets full alpha.
     */
    public enum HealthFixedColor {
        RED(new Color(220, 30, 30)), GREEN(new Color(40, 200, 40)), BLUE(new Color(40, 90, 230)),
        YELLOW(new Color(240, 220, 40)), AQUA(new Color(40, 220, 220)), PURPLE(new Color(160, 60, 220)),
        WHITE(new Color(240, 240, 240)), ORANGE(new Color(245, 140, 30));

        private final Color color;

        HealthFixedColor(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }
}
