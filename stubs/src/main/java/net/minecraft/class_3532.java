package net.minecraft;

/** Stand-in for Minecraft's util.math.MathHelper (class_3532): called members only. */
public class class_3532 {
    /** clamp */
    public static int method_15340(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    /** cos */
    public static float method_15362(float v) { return (float) Math.cos(v); }
    /** clamp */
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    /** sin */
    public static float method_15374(float v) { return (float) Math.sin(v); }
    /** ceil */
    public static int method_15386(float v) { return (int) Math.ceil(v); }
    /** lerp */
    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
    /** fractionalPart */
    public static float method_22450(float v) { return v - (float) Math.floor(v); }
}
