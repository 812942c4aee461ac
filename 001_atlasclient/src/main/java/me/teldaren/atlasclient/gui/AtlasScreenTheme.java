package me.teldaren.atlasclient.gui;

import net.minecraft.class_332;

/**
 * Background of Atlas' own vanilla-widget screens, in the menu theme colours.
 */
public final class AtlasScreenTheme {
    private AtlasScreenTheme() {}

    /**
     * Fills the screen with a vertical gradient from the background colour to the panel colour;
     * accentEdge adds a 2 px accent line along the top.
     */
    public static void renderAtlasBackground(class_332 ctx, int w, int h, boolean accentEdge) {
        ctx.method_25296(0, 0, w, h,
                argb(AtlasThemeConfig.bgR(), AtlasThemeConfig.bgG(), AtlasThemeConfig.bgB(), 0.94f),
                argb(AtlasThemeConfig.panelR(), AtlasThemeConfig.panelG(), AtlasThemeConfig.panelB(), 0.94f));
        if (accentEdge) {
            ctx.method_25294(0, 0, w, 2, argb(AtlasThemeConfig.accentR(), AtlasThemeConfig.accentG(), AtlasThemeConfig.accentB(), 0.9f));
        }
    }

    private static int argb(float r, float g, float b, float a) {
        return (c(a) << 24) | (c(r) << 16) | (c(g) << 8) | c(b);
    }

    private static int c(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }
}
