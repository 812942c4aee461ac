/*
 * Extends AWT Color with float RGBA arrays for ImGui, brighter and darker variants that return
 * JColor, and a lookup of the UI accent colour.
 */
package me.teldaren.atlasclient.api.font;

import java.awt.Color;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.GeneralSettings;

/**
 * Colour with float-array getters for ImGui. Both array getters give RGBA (length 4).
 */
public class JColor extends Color {
    public JColor(float r, float g, float b) {
        super(r, g, b);
    }

    public JColor(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public JColor(int r, int g, int b, int a) {
        super(r, g, b, a);
    }

    public JColor(int argb) {
        // The high byte is alpha, not ignored: 0x80FF0000 is half-transparent red.
        super(argb, true);
    }

    public float[] getFloatColor() {
        return getRGBComponents(null);
    }

    public float[] getFloatColorWAlpha() {
        return getRGBComponents(null);
    }

    public JColor jBrighter() {
        // Color.brighter, and darker below, are rebuilt as a JColor carrying this colour's alpha.
        Color c = brighter();
        return new JColor(c.getRed(), c.getGreen(), c.getBlue(), getAlpha());
    }

    public JColor jDarker() {
        Color c = darker();
        return new JColor(c.getRed(), c.getGreen(), c.getBlue(), getAlpha());
    }

    /** The accent colour of the Atlas UI (GeneralSettings.accentColor). */
    public static JColor getGuiColor() {
        // Falls back to GeneralSettings.DEFAULT_ACCENT when the mod manager or the GeneralSettings
        // mod is not available.
        GeneralSettings s = Client.modManager() != null ? Client.modManager().getMod(GeneralSettings.class) : null;
        return s != null ? s.accentColor.getColor() : GeneralSettings.DEFAULT_ACCENT;
    }
}
