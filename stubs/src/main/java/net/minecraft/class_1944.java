package net.minecraft;

/** Stand-in for Minecraft's world.LightType (class_1944): called members only. */
public enum class_1944 {
    field_9282, field_9284;
}
