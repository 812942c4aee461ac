package me.teldaren.atlasclient.gui;

import imgui.ImGui;

/**
 * Lets a child window be scrolled by dragging inside it, as on a touch screen. Called just before
 * the child's endChild().
 */
public final class DragScroll {
    private DragScroll() {}

    public static void apply(String id) {
        if (!ImGui.isWindowHovered() || !ImGui.isMouseDragging(0)) return;
        ImGui.setScrollY(ImGui.getScrollY() - ImGui.getIO().getMouseDeltaY());
    }
}
