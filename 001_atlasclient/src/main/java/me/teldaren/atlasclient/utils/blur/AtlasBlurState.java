package me.teldaren.atlasclient.utils.blur;

/**
 * How far the screen blur has faded in: progress moves towards 1 while a screen is open and back to
 * 0 after it closes, over FADE_MS, advanced once per frame by tick().
 */
public final class AtlasBlurState {
    static final long FADE_MS = 200L;

    public static float progress = 0f;
    private static boolean target;
    private static long lastTickMs = -1L;

    private AtlasBlurState() {}

    public static void onScreenOpen(boolean hasBlur) {
        target = hasBlur;
    }

    public static void tick() {
        long now = System.currentTimeMillis();
        float step = lastTickMs < 0 ? 0f : (now - lastTickMs) / (float) FADE_MS;
        lastTickMs = now;
        progress = target ? Math.min(1f, progress + step) : Math.max(0f, progress - step);
    }
}
