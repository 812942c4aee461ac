// Stand-in for blaze3d (com.mojang.blaze3d.textures.GpuTexture): a GPU texture handle.
package com.mojang.blaze3d.textures;

public abstract class GpuTexture implements AutoCloseable {
    private final String label;
    private final int width;
    private final int height;
    private boolean closed;

    protected GpuTexture(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() { return label; }
    public int getWidth(int mipLevel) { return width >> mipLevel; }
    public int getHeight(int mipLevel) { return height >> mipLevel; }
    public boolean isClosed() { return closed; }

    /**
     * This only sets the flag and frees nothing, unlike blaze3d, where close is abstract and the
     * real texture implementation releases the GPU texture.
     */
    @Override public void close() { closed = true; }
}
