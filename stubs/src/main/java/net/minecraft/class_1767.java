package net.minecraft;

/** Stand-in for Minecraft's util.DyeColor (class_1767): called members only. */
public enum class_1767 {
    ;
    /** getEntityColor */
    public int method_7787() { return 0; }
}
