/*
 * Approximates saturation, brightness, contrast and hue adjustments from ScreenColorMod by
 * layering translucent full-screen color rectangles over the frame, rather than changing pixels.
 * Each adjustment is skipped inside a small dead zone around its neutral value. Layers are painted
 * in a fixed order (saturation, brightness, contrast, hue), so later layers tint earlier ones.
 * hsvToRgb supplies the hue tint and argb packs float channels into one int.
 */
package me.teldaren.atlasclient.utils.render;

import me.teldaren.atlasclient.mod.mods.ScreenColorMod;

import net.minecraft.class_332;

public class ScreenColorRenderer {

    private ScreenColorRenderer() {}

    public static void apply(class_332 drawContext, int screenWidth, int screenHeight) {
        ScreenColorMod mod = ScreenColorMod.INSTANCE;
        // Nothing is drawn when there is no mod instance or hasEffect is false.
        if (mod == null || !mod.hasEffect()) return;

        float sat        = mod.getSaturationFactor();
        float bri        = mod.getBrightnessDelta();
        float con        = mod.getContrastFactor();
        float hue        = mod.getHueDegrees();

        if (sat < 0.99f) {
            // Desaturation is a gray wash whose alpha grows as sat drops, e.g. sat 0.2 gives
            // (0.8)*0.75 = 0.6 alpha.
            float alpha = Math.min((1f - sat) * 0.75f, 0.95f);
            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(alpha, 0.5f, 0.5f, 0.5f));
        } else if (sat > 1.01f) {
            // Oversaturation adds three faint red, green and blue layers; extra reaches its 0.30
            // cap at sat 3, and sat 2 gives extra 0.15, so the red layer has alpha 0.06.
            float extra = Math.min((sat - 1f) * 0.15f, 0.30f);

            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(extra * 0.4f, 1f, 0.3f, 0.3f));
            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(extra * 0.3f, 0.3f, 1f, 0.3f));
            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(extra * 0.3f, 0.3f, 0.3f, 1f));
        }

        if (bri > 0.01f) {
            // Brightness uses white above zero and black below, with alpha |bri|*0.7 capped at
            // 0.85; bri 0.5 gives 0.35.
            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(Math.min(bri * 0.7f, 0.85f), 1f, 1f, 1f));
        } else if (bri < -0.01f) {
            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(Math.min(-bri * 0.7f, 0.85f), 0f, 0f, 0f));
        }

        if (con < 0.99f) {
            // Low contrast is a gray wash of alpha (1-con)*0.5 capped at 0.5; high contrast is a
            // faint black, e.g. con 2 gives min(0.25, 0.4)*0.3 = 0.075.
            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(Math.min((1f - con) * 0.5f, 0.5f), 0.5f, 0.5f, 0.5f));
        } else if (con > 1.01f) {
            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(Math.min((con - 1f) * 0.25f, 0.4f) * 0.3f, 0f, 0f, 0f));
        }

        if (Math.abs(hue) > 1f) {
            // Wraps negative angles into [0, 360), e.g. -90 becomes 270; strength uses the raw
            // |hue| and reaches its 0.20 maximum at 180 degrees.
            float normalizedHue = ((hue % 360f) + 360f) % 360f;
            float[] rgb = hsvToRgb(normalizedHue, 1f, 1f);
            float strength = Math.min(Math.abs(hue) / 180f * 0.20f, 0.20f);
            drawContext.method_25294(0, 0, screenWidth, screenHeight, argb(strength, rgb[0], rgb[1], rgb[2]));
        }
    }

    private static float[] hsvToRgb(float h, float s, float v) {
        // i is the 60-degree sector and f the fraction within it; with s = v = 1, p is 0, so h =
        // 270 gives i = 4, t = 0.5 and the color (0.5, 0, 1).
        int i = (int)(h / 60f) % 6;
        float f = h / 60f - (int)(h / 60f);
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);
        return switch (i) {
            case 0 -> new float[]{v, t, p};
            case 1 -> new float[]{q, v, p};
            case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v};
            case 4 -> new float[]{t, p, v};
            default -> new float[]{v, p, q};
        };
    }

    private static int argb(float a, float r, float g, float b) {
        // Each channel is truncated and clamped to 0..255 before shifting, so an out-of-range
        // float such as 1.2 cannot spill into the neighbouring byte.
        int ai = Math.min(255, Math.max(0, (int)(a * 255)));
        int ri = Math.min(255, Math.max(0, (int)(r * 255)));
        int gi = Math.min(255, Math.max(0, (int)(g * 255)));
        int bi = Math.min(255, Math.max(0, (int)(b * 255)));
        return (ai << 24) | (ri << 16) | (gi << 8) | bi;
    }
}
