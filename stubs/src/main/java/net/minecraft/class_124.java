package net.minecraft;

/** Stand-in for Minecraft's util.Formatting (class_124): called members only. */
public enum class_124 {
    /** RED */
    field_1061(0xFF5555),
    /** GRAY */
    field_1080(0xAAAAAA),
    /** RESET */
    field_1070(null);

    private final Integer color;
    class_124(Integer color) { this.color = color; }
    /** getColorValue */
    public Integer method_532() { return color; }
    /** strip */
    public static String method_539(String s) { return s == null ? null : s.replaceAll("(?i)\u00a7[0-9a-fk-or]", ""); }
}
