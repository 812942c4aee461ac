package net.minecraft;

/** Stand-in for Minecraft's client.gl.Framebuffer (class_276): a size; no GPU textures (null). */
public class class_276 {
    /** textureHeight */
    public int field_1481;
    /** textureWidth */
    public int field_1482;
    public class_276(int width, int height) { field_1482 = width; field_1481 = height; }
    /** getColorAttachment */
    public com.mojang.blaze3d.textures.GpuTexture method_30277() { return null; }
    /** getDepthAttachment */
    public com.mojang.blaze3d.textures.GpuTexture method_30278() { return null; }
}
