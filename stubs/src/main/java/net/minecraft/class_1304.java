package net.minecraft;

/** Stand-in for Minecraft's entity.EquipmentSlot (class_1304): called members only. */
public enum class_1304 {
    /** FEET */ field_6166,
    /** HEAD */ field_6169,
    /** OFFHAND */ field_6171,
    /** LEGS */ field_6172,
    /** MAINHAND */ field_6173,
    /** CHEST */ field_6174
}
