package net.minecraft;

/** Stand-in for Minecraft's world.GameMode (class_1934): called members only. */
public enum class_1934 {
    /** SURVIVAL */ field_9215,
    /** CREATIVE */ field_9220,
    /** ADVENTURE */ field_9216,
    /** SPECTATOR */ field_9219
}
