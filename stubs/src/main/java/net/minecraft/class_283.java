package net.minecraft;

/** Stand-in for Minecraft's client.gl.PostEffectPass (class_283): its uniform buffers by name. */
public class class_283 {
    /** uniformBuffers */
    private final java.util.Map<String, com.mojang.blaze3d.buffers.GpuBuffer> field_60123 = new java.util.HashMap<>();
}
