package net.minecraft;

/** Stand-in for Minecraft's screen.slot.SlotActionType (class_1713): called members only. */
public enum class_1713 {
    /** PICKUP */ field_7790,
    /** QUICK_MOVE */ field_7794,
    /** SWAP */ field_7791,
    /** THROW */ field_7795
}
