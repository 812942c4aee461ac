package net.minecraft;

/** Stand-in for Minecraft's client.texture.AbstractTexture (class_1044): no GPU texture (null). */
public abstract class class_1044 implements AutoCloseable {
    protected com.mojang.blaze3d.textures.GpuTexture glTexture;
    /** getGlTexture */
    public com.mojang.blaze3d.textures.GpuTexture method_68004() { return glTexture; }
    @Override public void close() { glTexture = null; }
}
