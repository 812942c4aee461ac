package net.minecraft;

/** Stand-in for Minecraft's util.Util (class_156): called members only. */
public class class_156 {
    /** getMeasuringTimeMs */
    public static long method_658() { return System.nanoTime() / 1_000_000L; }
}
