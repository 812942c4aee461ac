package net.minecraft;

/** Stand-in for Minecraft's util.Arm (class_1306): called members only. */
public enum class_1306 {
    /** LEFT */ field_6182,
    /** RIGHT */ field_6183
}
