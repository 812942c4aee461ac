package net.minecraft;

/** Stand-in for Minecraft's util.Hand (class_1268): called members only. */
public enum class_1268 {
    /** MAIN_HAND */ field_5808,
    /** OFF_HAND */ field_5810
}
