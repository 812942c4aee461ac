package me.teldaren.atlasclient.gui;

/**
 * The nine screen points a HUD element keeps its distance to, in row-major order of a 3x3 grid.
 */
public enum Anchor {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    MIDDLE_LEFT, CENTER, MIDDLE_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

    /**
     * Left column is 0, middle column centres the element, right column puts its right edge on the
     * screen edge.
     */
    public static float getAnchorX(Anchor anchor, int sw, int sh, float w, float h) {
        return switch (anchor.ordinal() % 3) {
            case 0 -> 0f;
            case 1 -> (sw - w) / 2f;
            default -> sw - w;
        };
    }

    public static float getAnchorY(Anchor anchor, int sw, int sh, float w, float h) {
        return switch (anchor.ordinal() / 3) {
            case 0 -> 0f;
            case 1 -> (sh - h) / 2f;
            default -> sh - h;
        };
    }
}
