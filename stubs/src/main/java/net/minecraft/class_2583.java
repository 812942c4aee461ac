package net.minecraft;

/** Stand-in for Minecraft's text.Style (class_2583): holds colour and boldness. */
public class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null);
    /**
     * Only colour and boldness are kept, so equals, hashCode and withParent ignore the other
     * attributes the game's Style carries, such as italics and font.
     */
    private final class_5251 color;
    private final Boolean bold;
    private class_2583(class_5251 color, Boolean bold) { this.color = color; this.bold = bold; }
    /** getColor */
    public class_5251 method_10973() { return color; }
    /** isBold */
    public boolean method_10984() { return Boolean.TRUE.equals(bold); }
    /** withColor */
    public class_2583 method_10977(class_124 f) { return new class_2583(f == null ? null : class_5251.method_27718(f), bold); }
    /** withBold */
    public class_2583 method_10982(Boolean b) { return new class_2583(color, b); }
    /** withParent */
    public class_2583 method_27702(class_2583 p) {
        if (p == null) return this;
        return new class_2583(color != null ? color : p.color, bold != null ? bold : p.bold);
    }
    /** withColor */
    public class_2583 method_27703(class_5251 c) { return new class_2583(c, bold); }
    @Override public boolean equals(Object o) { return o instanceof class_2583 s && java.util.Objects.equals(color, s.color) && java.util.Objects.equals(bold, s.bold); }
    @Override public int hashCode() { return java.util.Objects.hash(color, bold); }
}
