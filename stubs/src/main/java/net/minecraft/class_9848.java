package net.minecraft;

/** Stand-in for Minecraft's util.math.ColorHelper (class_9848): called members only. */
public class class_9848 {
    /** getWhite */
    public static int method_61317(float alpha) { return Math.round(alpha * 255f) << 24 | 0xFFFFFF; }
}
