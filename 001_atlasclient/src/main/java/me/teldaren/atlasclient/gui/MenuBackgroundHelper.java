package me.teldaren.atlasclient.gui;

import imgui.ImGui;

/**
 * Draws the Atlas logo above the stacked menu.
 */
public final class MenuBackgroundHelper {
    private static final float LOGO_SIZE = 72f;

    private MenuBackgroundHelper() {}

    /**
     * Centred horizontally, 12 px above the side menu bar and never above y = 8. Nothing is drawn
     * while the logo texture is missing.
     */
    public static void drawLogo(int sw, int sh, float alpha) {
        int logo = ImguiLoader.getAtlasLogo();
        if (logo == 0 || alpha <= 0f) return;
        float x = (sw - LOGO_SIZE) * 0.5f;
        float y = Math.max(8f, MenuLayout.stackedSideMenuY() - LOGO_SIZE - 12f);
        ImGui.getBackgroundDrawList().addImage(logo, x, y, x + LOGO_SIZE, y + LOGO_SIZE,
                0f, 0f, 1f, 1f, MenuColors.col(1f, 1f, 1f, alpha));
    }
}
