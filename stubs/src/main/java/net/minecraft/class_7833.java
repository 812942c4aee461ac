package net.minecraft;

/** Stand-in for Minecraft's util.math.RotationAxis (class_7833): rotations about an axis. */
@FunctionalInterface
public interface class_7833 {
    org.joml.Quaternionf rotation(float rad);
    default org.joml.Quaternionf rotationDegrees(float deg) { return rotation(deg * ((float) Math.PI / 180f)); }
}
