package net.minecraft;

/** Stand-in for Minecraft's sound.SoundCategory (class_3419): called members only. */
public enum class_3419 {
    field_15248;
}
