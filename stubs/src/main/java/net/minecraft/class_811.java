package net.minecraft;

/** Stand-in for Minecraft's item.ModelTransformationMode (class_811): called members only. */
public enum class_811 {
    ;
}
