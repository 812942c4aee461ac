package me.teldaren.atlasclient.gui;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;

/**
 * Small widgets shared by the HUD windows.
 */
public final class UI {
    /** Accent used by the close button, refreshed by syncFromConfig. */
    private static float accentR = 0.27f, accentG = 0.55f, accentB = 0.95f;

    private UI() {}

    public static void syncFromConfig() {
        accentR = AtlasThemeConfig.accentR();
        accentG = AtlasThemeConfig.accentG();
        accentB = AtlasThemeConfig.accentB();
    }

    /**
     * Text at the cursor with a black shadow behind it. sizePx is the size the shadow offset is
     * measured against: 2 px at that size, at least 1 px.
     */
    public static void shadowText(String text, int sizePx, float r, float g, float b, float a) {
        ImVec2 p = ImGui.getCursorScreenPos();
        float size = ImGui.getFontSize();
        float off = Math.max(1f, 2f * size / sizePx);
        ImGui.getWindowDrawList().addText(ImGui.getFont(), (int) size, p.x + off, p.y + off,
                MenuColors.col(0f, 0f, 0f, a * 0.6f), text);
        ImGui.textColored(r, g, b, a, text);
    }

    /**
     * A square "X" button at the cursor; true on the frame it is clicked. It turns red while
     * hovered.
     */
    public static boolean oceanCloseButton(float size, float alpha) {
        ImVec2 p = ImGui.getCursorScreenPos();
        boolean clicked = ImGui.invisibleButton("##oceanClose", size, size);
        boolean hov = ImGui.isItemHovered();
        ImDrawList dl = ImGui.getWindowDrawList();
        dl.addRectFilled(p.x, p.y, p.x + size, p.y + size, hov
                ? MenuColors.col(0.85f, 0.22f, 0.25f, 0.85f * alpha)
                : MenuColors.col(accentR * 0.35f, accentG * 0.35f, accentB * 0.45f, 0.6f * alpha), 6f);
        float pad = size * 0.3f;
        int c = MenuColors.col(1f, 1f, 1f, alpha);
        dl.addLine(p.x + pad, p.y + pad, p.x + size - pad, p.y + size - pad, c, 2f);
        dl.addLine(p.x + size - pad, p.y + pad, p.x + pad, p.y + size - pad, c, 2f);
        return clicked;
    }
}
