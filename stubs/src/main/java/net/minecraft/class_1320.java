package net.minecraft;

/** Stand-in for Minecraft's entity.attribute.EntityAttribute (class_1320): a default value. */
public class class_1320 {
    private final double fallback;
    public class_1320(double fallback) { this.fallback = fallback; }
    /** getDefaultValue */
    public double method_6169() { return fallback; }
}
