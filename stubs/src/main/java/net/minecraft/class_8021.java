package net.minecraft;

/** Stand-in for Minecraft's Widget (class_8021): called members only. */
public interface class_8021 {
    /** getHeight */
    int method_25364();
    /** getWidth */
    int method_25368();
    /** getX */
    int method_46426();
    /** getY */
    int method_46427();
}
