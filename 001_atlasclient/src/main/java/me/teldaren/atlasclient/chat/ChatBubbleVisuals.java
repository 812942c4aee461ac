package me.teldaren.atlasclient.chat;

/**
 * The 20 chat bubble themes, in ChatBubblesMod's order, and the drawing of one bubble body with
 * its border and (for the newest bubble) its tail.
 */
public final class ChatBubbleVisuals {

    /** Receives the fills of a bubble, like DrawContext.fill(x1, y1, x2, y2, argb). */
    @FunctionalInterface
    public interface Fill {
        void fill(int x1, int y1, int x2, int y2, int argb);
    }

    public record ThemeSpec(int bgRgb, int borderRgb, int textRgb) {
    }

    /** {background, border, text} per theme; the atlas theme (0) takes the GUI colour instead. */
    private static final int[][] THEMES = {
            {0x101018, 0x000000, 0xFFFFFF}, // atlas
            {0x2A3442, 0xC8D8E8, 0xFFFFFF}, // glass
            {0x3A1024, 0xFF6FA8, 0xFFE0EC}, // hearts
            {0x1A1A2E, 0xFFD23F, 0xFFF6C8}, // thunder
            {0x0B0F1E, 0x00F0FF, 0x9CFBFF}, // cyber
            {0x3B1F2B, 0xFFB7C5, 0xFFE6EC}, // sakura
            {0x2A0A00, 0xFF5A1F, 0xFFD2B0}, // inferno
            {0x0E2233, 0x9FE8FF, 0xE6FAFF}, // frost
            {0x150A22, 0xB04CFF, 0xE4C8FF}, // ender
            {0xFFFFFF, 0x000000, 0x000000}, // comic
            {0x24103A, 0xE0B84A, 0xFFEFC0}, // royal
            {0x0A0F2A, 0x8FA8FF, 0xE8ECFF}, // celestial
            {0x06243A, 0x2FB3E0, 0xD6F4FF}, // ocean
            {0x10240F, 0x6BBF59, 0xE0F5D8}, // forest
            {0xFFE4F2, 0xFF8CC6, 0x7A2A55}, // kawaii
            {0x062A2A, 0x4FFFE0, 0xC8FFF6}, // hologram
            {0x2B1D10, 0xC08A3E, 0xF2DEB8}, // steampunk
            {0x050508, 0x3A3A55, 0xB8B8D0}, // void
            {0x120024, 0xFF2FD1, 0x7CFF4F}, // arcade
            {0x0A0A0A, 0xE6E6E6, 0xF0F0F0}  // noir
    };

    private ChatBubbleVisuals() {
    }

    /** An index outside 0..19 falls back to the atlas theme. */
    public static ThemeSpec spec(int themeIdx, int atlasRgb) {
        if (themeIdx <= 0 || themeIdx >= THEMES.length)
            return new ThemeSpec(scale(atlasRgb, 0.18f), atlasRgb & 0xFFFFFF, 0xFFFFFF);
        int[] t = THEMES[themeIdx];
        return new ThemeSpec(t[0], t[1], t[2]);
    }

    /**
     * Draws the body (corners cut by one pixel) at opacity × fade, the one-pixel border at fade,
     * and for the newest bubble a tail under its centre whose border slowly pulses.
     */
    public static void draw(Fill fill, int themeIdx, int l, int t, int r, int b, int atlasRgb,
                            float opacity, float fade, boolean newest, long nowMs) {
        ThemeSpec s = spec(themeIdx, atlasRgb);
        int bg = argb(opacity * fade, s.bgRgb());
        float pulse = newest ? 0.8f + 0.2f * (float) Math.sin(nowMs / 250.0) : 0.8f;
        int bd = argb(pulse * fade, s.borderRgb());
        fill.fill(l + 1, t + 1, r - 1, b - 1, bg);
        fill.fill(l + 1, t, r - 1, t + 1, bd);
        fill.fill(l + 1, b - 1, r - 1, b, bd);
        fill.fill(l, t + 1, l + 1, b - 1, bd);
        fill.fill(r - 1, t + 1, r, b - 1, bd);
        if (newest) {
            int cx = (l + r) / 2;
            for (int i = 0; i < 4; i++) {
                fill.fill(cx - 4 + i, b + i, cx + 4 - i, b + i + 1, i == 3 ? bd : bg);
                fill.fill(cx - 5 + i, b + i, cx - 4 + i, b + i + 1, bd);
                fill.fill(cx + 4 - i, b + i, cx + 5 - i, b + i + 1, bd);
            }
        }
    }

    private static int argb(float alpha, int rgb) {
        int a = Math.max(0, Math.min(255, (int) (alpha * 255)));
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static int scale(int rgb, float f) {
        return ((int) (((rgb >> 16) & 0xFF) * f) << 16) | ((int) (((rgb >> 8) & 0xFF) * f) << 8) | (int) ((rgb & 0xFF) * f);
    }
}
