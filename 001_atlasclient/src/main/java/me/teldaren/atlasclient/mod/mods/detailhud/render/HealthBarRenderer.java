/*
 * Draws a translucent colored box behind the HUD's health rows, in a color picked by the
 * configured health color mode. render reads the mode and alpha from DetailHudConfig on every call
 * and asks resolveColor for a color. It skips drawing when that color is null or has zero alpha.
 * resolveColor uses a fixed color, a blend driven by the health ratio through lerpHealthColor, or
 * a check of the player's effects; toArgb packs the result for the fill call.
 */
package me.teldaren.atlasclient.mod.mods.detailhud.render;

import java.awt.Color;

import me.teldaren.atlasclient.mod.mods.detailhud.config.ConfigEnumType;
import me.teldaren.atlasclient.mod.mods.detailhud.config.DetailHudConfig;

import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_332;

public class HealthBarRenderer
{
    public static final HealthBarRenderer INSTANCE = new HealthBarRenderer();

    public void render(class_332 context, class_1657 player, int x, int y, int lines, int maxHealth, int health)
    {
        ConfigEnumType.HealthColorMode mode = DetailHudConfig.getInstance().getOptions().healthColorMode;
        if (mode == ConfigEnumType.HealthColorMode.DISABLED)
            return;

        int alpha = DetailHudConfig.getInstance().getOptions().healthOverlayAlpha;
        Color color = resolveColor(mode, player, health, maxHealth, alpha);

        // A null color means the mode has nothing to show, for example the effect mode with no
        // matching effect active; a zero alpha would draw nothing, so the call is skipped.
        if (color == null || color.getAlpha() == 0)
            return;

        int x1 = x - 1;
        // The box grows upward by 10 pixels for each extra line and keeps a 1-pixel margin: with
        // x=10, y=100 and lines=2 the corners are (9, 89) and (92, 109).
        int y1 = y - (lines - 1) * 10 - 1;
        int x2 = x + 82;
        int y2 = y + 9;
        context.method_25294(x1, y1, x2, y2, toArgb(color));
    }

    private Color resolveColor(ConfigEnumType.HealthColorMode mode, class_1657 player, int health, int maxHealth, int alpha)
    {
        return switch (mode)
        {
            case SABIT ->
            {
                Color base = DetailHudConfig.getInstance().getOptions().healthFixedColor.getColor();
                yield withAlpha(base, alpha);
            }
            case SAGLIKA_GORE ->
            {
                // A maximum of zero or less counts as full health, which also avoids dividing by
                // zero.
                float ratio = maxHealth > 0 ? (float) health / maxHealth : 1f;
                Color lerped = lerpHealthColor(ratio);
                yield withAlpha(lerped, alpha);
            }
            case ZEHIR ->
            {
                boolean poisoned = player.method_6059(class_1294.field_5899);
                boolean withered = player.method_6059(class_1294.field_5920);
                // Poison is tested first, so a player with both effects gets the green tint.
                if (poisoned)
                    yield withAlpha(new Color(106, 200, 60), alpha);
                else if (withered)
                    yield withAlpha(new Color(60, 20, 80), alpha);
                else
                    yield null;
            }
            default -> null;
        };
    }

    private Color lerpHealthColor(float ratio)
    {
        // Two linear segments meet at half health: 1.0 gives (0,200,0), 0.75 gives (115,200,0),
        // 0.5 gives (230,200,0), 0.25 gives (225,115,0) and 0 gives (220,30,0).
        if (ratio >= 0.5f)
        {
            float t = (ratio - 0.5f) * 2f;
            return new Color(
                    (int) lerp(230, 0, t),
                    (int) lerp(200, 200, t),
                    0
            );
        }
        else
        {
            float t = ratio * 2f;
            return new Color(
                    (int) lerp(220, 230, t),
                    (int) lerp(30, 200, t),
                    0
            );
        }
    }

    /**
     * java.awt.Color accepts only 0 to 255 for each channel, so the configured alpha must stay in
     * that range.
     */
    private static Color withAlpha(Color base, int alpha)
    {
        return new Color(base.getRed(), base.getGreen(), base.getBlue(), alpha);
    }

    private static float lerp(float a, float b, float t)
    {
        return a + (b - a) * t;
    }

    private static int toArgb(Color c)
    {
        // Alpha goes into the top byte, so alpha values of 128 or more give a negative int with
        // the intended ARGB bit pattern.
        return (c.getAlpha() << 24) | (c.getRed() << 16) | (c.getGreen() << 8) | c.getBlue();
    }
}
