package net.minecraft;

/** Stand-in for Minecraft's Drawable (class_4068): called members only. */
public interface class_4068 {
    /** render */
    default void method_25394(class_332 arg0, int arg1, int arg2, float arg3) { }
}
