/*
 * Supplies the menu's colour channels as floats by reading the five GeneralSettings theme colours
 * afresh on every call and deriving the other shades from them by scaling or linear mixing.
 * Nothing is cached, so a changed setting shows up on the next getter call. When the client, its
 * mod manager or GeneralSettings is absent, each lookup returns the matching built-in default
 * instead.
 */
package me.teldaren.atlasclient.gui;

import java.util.function.Function;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;

/**
 * Menu colours read from the GeneralSettings theme colours (accent, background, panel, primary and
 * secondary text). The other shades are derived from those five. Before the mod manager exists the
 * GeneralSettings defaults are used.
 */
public final class AtlasThemeConfig {
    /**
     * Defaults are RGBA, with index 3 as alpha; menuAlpha reads that slot, so with these defaults
     * the menu alpha is 1.
     */
    private static final float[] ACCENT = {0.27f, 0.55f, 0.95f, 1f};
    private static final float[] BG = {0.047f, 0.052f, 0.094f, 1f};
    private static final float[] PANEL = {0.07f, 0.08f, 0.13f, 1f};
    private static final float[] TEXT_PRI = {0.93f, 0.95f, 1.0f, 1f};
    private static final float[] TEXT_SEC = {0.62f, 0.67f, 0.78f, 1f};

    private AtlasThemeConfig() {}

    /**
     * Each getter pays one full lookup per base colour it uses, so a mixed shade such as buttonR
     * does two lookups and could combine colours read at slightly different moments.
     */
    private static float[] color(Function<GeneralSettings, ColorSetting> setting, float[] fallback) {
        if (Client.INSTANCE == null || Client.modManager() == null) return fallback;
        GeneralSettings s = Client.modManager().getMod(GeneralSettings.class);
        // The returned array is indexed like the defaults: 0 to 2 for RGB and 3 for alpha.
        return s == null ? fallback : setting.apply(s).getColor().getFloatColor();
    }

    private static float[] accent() { return color(s -> s.accentColor, ACCENT); }
    private static float[] bg() { return color(s -> s.bgColor, BG); }
    private static float[] panel() { return color(s -> s.panelColor, PANEL); }
    private static float[] textPri() { return color(s -> s.textPrimaryColor, TEXT_PRI); }
    private static float[] textSec() { return color(s -> s.textSecondaryColor, TEXT_SEC); }

    /** a + (b - a) * t on one channel. */
    private static float mix(float[] a, float[] b, int i, float t) { return a[i] + (b[i] - a[i]) * t; }

    public static float accentR() { return accent()[0]; }
    public static float accentG() { return accent()[1]; }
    public static float accentB() { return accent()[2]; }

    public static float bgR() { return bg()[0]; }
    public static float bgG() { return bg()[1]; }
    public static float bgB() { return bg()[2]; }

    /**
     * The ocean background channels are plain aliases of the background colour with no shift of
     * their own.
     */
    public static float oceanBgR() { return bgR(); }
    public static float oceanBgG() { return bgG(); }
    public static float oceanBgB() { return bgB(); }

    public static float panelR() { return panel()[0]; }
    public static float panelG() { return panel()[1]; }
    public static float panelB() { return panel()[2]; }

    /** A dim accent. */
    public static float borderR() { return accentR() * 0.45f; }
    /**
     * With the default accent green of 0.55, the border green is 0.55 × 0.45 = 0.2475.
     */
    public static float borderG() { return accentG() * 0.45f; }
    public static float borderB() { return accentB() * 0.45f; }

    /** Panel tinted a quarter of the way towards the accent; hovered, almost half way. */
    public static float buttonR() { return mix(panel(), accent(), 0, 0.25f); }
    /**
     * With the defaults, panel green 0.08 mixed a quarter of the way to accent green 0.55 gives
     * 0.08 + 0.47 × 0.25 = 0.1975.
     */
    public static float buttonG() { return mix(panel(), accent(), 1, 0.25f); }
    public static float buttonB() { return mix(panel(), accent(), 2, 0.25f); }

    public static float buttonHoverR() { return mix(panel(), accent(), 0, 0.45f); }
    public static float buttonHoverG() { return mix(panel(), accent(), 1, 0.45f); }
    public static float buttonHoverB() { return mix(panel(), accent(), 2, 0.45f); }

    /** The accent brightened by 15%. */
    public static float oceanGlowR() { return Math.min(1f, accentR() * 1.15f); }
    /**
     * The clamp matters for bright channels: the default accent blue 0.95 × 1.15 = 1.0925 is cut
     * to 1.
     */
    public static float oceanGlowG() { return Math.min(1f, accentG() * 1.15f); }
    public static float oceanGlowB() { return Math.min(1f, accentB() * 1.15f); }

    public static float textPriR() { return textPri()[0]; }
    public static float textPriG() { return textPri()[1]; }
    public static float textPriB() { return textPri()[2]; }

    public static float textSecR() { return textSec()[0]; }
    public static float textSecG() { return textSec()[1]; }
    public static float textSecB() { return textSec()[2]; }

    /** Secondary text faded a third of the way into the background. */
    public static float textMutR() { return mix(textSec(), bg(), 0, 0.35f); }
    /**
     * With the defaults, 0.67 + (0.052 − 0.67) × 0.35 ≈ 0.454.
     */
    public static float textMutG() { return mix(textSec(), bg(), 1, 0.35f); }
    public static float textMutB() { return mix(textSec(), bg(), 2, 0.35f); }

    /**
     * Icons reuse the accent colour unchanged.
     */
    public static float iconR() { return accentR(); }
    public static float iconG() { return accentG(); }
    public static float iconB() { return accentB(); }

    /** The background colour's alpha. */
    public static float menuAlpha() { return bg()[3]; }

    /**
     * The rounding is fixed and not taken from any setting.
     */
    public static float menuRounding() { return 10f; }
}
