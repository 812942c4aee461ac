package net.minecraft;

/** Stand-in for Minecraft's client.texture.GlTexture (class_10868): a texture with a GL id; no GL calls. */
public class class_10868 extends com.mojang.blaze3d.textures.GpuTexture {
    /** glId */
    protected int field_57882;
    /** getGlId */
    public int method_68427() { return field_57882; }
    /** getOrCreateFramebuffer: no framebuffer here (0) */
    public int method_68426(Object bufferManager, com.mojang.blaze3d.textures.GpuTexture depth) { return 0; }

    public class_10868(String label, int width, int height) { super(label, width, height); }
}
