package net.minecraft;

/** Stand-in for Minecraft's component.type.DyedColorComponent (class_9282): no dye components here, so the default. */
public class class_9282 {
    /** getColor */
    public static int method_57470(class_1799 stack, int defaultColor) { return defaultColor; }
}
