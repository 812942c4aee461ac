package me.teldaren.atlasclient.gui;

/**
 * Time-based progress and easing curves for menu animations. Every curve maps 0 to 0 and 1 to 1.
 */
public final class ModernAnimation {
    private ModernAnimation() {}

    /**
     * Fraction of durMs elapsed since startMs, clamped to 0..1. A non-positive duration is already
     * finished.
     */
    public static double getProgress(long startMs, long durMs) {
        if (durMs <= 0) return 1.0;
        double t = (System.currentTimeMillis() - startMs) / (double) durMs;
        return Math.max(0.0, Math.min(1.0, t));
    }

    public static double easeOutCubic(double t) {
        double u = 1.0 - t;
        return 1.0 - u * u * u;
    }

    public static double easeOutExpo(double t) {
        return t >= 1.0 ? 1.0 : 1.0 - Math.pow(2.0, -10.0 * t);
    }

    /**
     * Overshoots above 1 before settling, by about 10% at its peak.
     */
    public static double easeOutBack(double t) {
        double c1 = 1.70158, c3 = c1 + 1.0, u = t - 1.0;
        return 1.0 + c3 * u * u * u + c1 * u * u;
    }
}
