package me.teldaren.atlasclient.gui;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;

/**
 * Packed ImGui colours (ImU32) for the menus, taken from the theme. Alpha is clamped to 0..1.
 */
public final class MenuColors {
    private MenuColors() {}

    public static int col(float r, float g, float b, float a) {
        return ImGui.colorConvertFloat4ToU32(r, g, b, Math.max(0f, Math.min(1f, a)));
    }

    /** The background darkened, for full-screen dimming. */
    public static int overlayBg(float a) {
        return col(AtlasThemeConfig.bgR() * 0.6f, AtlasThemeConfig.bgG() * 0.6f, AtlasThemeConfig.bgB() * 0.6f, a);
    }

    public static int shadow(float a) {
        return col(0f, 0f, 0f, a);
    }

    public static int cardBg(float a) {
        return col(AtlasThemeConfig.panelR(), AtlasThemeConfig.panelG(), AtlasThemeConfig.panelB(), a);
    }

    public static int textMuted(float a) {
        return col(AtlasThemeConfig.textMutR(), AtlasThemeConfig.textMutG(), AtlasThemeConfig.textMutB(), a);
    }

    /** Blends the button colour into the hovered button colour as hover goes from 0 to 1. */
    public static int widgetHover(float hover, float a) {
        float h = Math.max(0f, Math.min(1f, hover));
        return col(AtlasThemeConfig.buttonR() + (AtlasThemeConfig.buttonHoverR() - AtlasThemeConfig.buttonR()) * h,
                AtlasThemeConfig.buttonG() + (AtlasThemeConfig.buttonHoverG() - AtlasThemeConfig.buttonG()) * h,
                AtlasThemeConfig.buttonB() + (AtlasThemeConfig.buttonHoverB() - AtlasThemeConfig.buttonB()) * h, a);
    }

    /**
     * Draws text with a black shadow offset down-right by 1 px per 18 px of size. The shadow takes
     * 55% of the text's own alpha.
     */
    public static void addTextWithShadow(ImDrawList dl, ImFont font, float sizePx, float x, float y, int color, String text) {
        float off = Math.max(1f, sizePx / 18f);
        int alpha = (color >>> 24) & 0xFF;
        int shadow = ((int) (alpha * 0.55f) << 24);
        dl.addText(font, (int) sizePx, x + off, y + off, shadow, text);
        dl.addText(font, (int) sizePx, x, y, color, text);
    }
}
