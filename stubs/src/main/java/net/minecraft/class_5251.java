package net.minecraft;

/** Stand-in for Minecraft's text.TextColor (class_5251): holds an RGB value. */
public class class_5251 {
    private final int rgb;
    private class_5251(int rgb) { this.rgb = rgb & 0xFFFFFF; }
    /** getRgb */
    public int method_27716() { return rgb; }
    /** fromRgb */
    public static class_5251 method_27717(int rgb) { return new class_5251(rgb); }
    /** fromFormatting */
    public static class_5251 method_27718(class_124 f) { Integer c = f.method_532(); return c == null ? null : new class_5251(c); }
    /**
     * fromFormatting makes new objects, not Minecraft's shared ones; compare with equals.
     */
    @Override public boolean equals(Object o) { return o instanceof class_5251 c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
}
