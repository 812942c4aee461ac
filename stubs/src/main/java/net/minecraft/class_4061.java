package net.minecraft;

/** Stand-in for Minecraft's client.option.AttackIndicator (class_4061): called members only. */
public enum class_4061 {
    /** OFF */ field_18151,
    /** CROSSHAIR */ field_18152,
    /** HOTBAR */ field_18153
}
