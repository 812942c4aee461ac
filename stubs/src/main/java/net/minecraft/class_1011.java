/*
 * Keeps pixels as a Java int array in ARGB order and ignores the format and useStb arguments,
 * unlike Minecraft, which allocates native memory in the chosen format.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.texture.NativeImage (class_1011): ARGB pixels held in memory. */
public class class_1011 implements AutoCloseable {
    private final int width, height;
    private int[] pixels;
    public class_1011(class_1011.class_1012 format, int width, int height, boolean useStb) {
        this.width = width; this.height = height; this.pixels = new int[width * height];
    }
    public class_1011(int width, int height, boolean useStb) { this(class_1012.field_4997, width, height, useStb); }
    private int[] px() { if (pixels == null) throw new IllegalStateException("Image is not allocated."); return pixels; }
    /** setColor (ABGR) */
    public void method_4305(int x, int y, int abgr) { px()[y * width + x] = abgrToArgb(abgr); }
    /** getWidth */
    public int method_4307() { return width; }
    /** read */
    public static class_1011 method_4309(java.io.InputStream in) throws java.io.IOException {
        java.awt.image.BufferedImage b = javax.imageio.ImageIO.read(in);
        if (b == null) throw new java.io.IOException("Could not load image");
        class_1011 img = new class_1011(b.getWidth(), b.getHeight(), false);
        b.getRGB(0, 0, img.width, img.height, img.pixels, 0, img.width);
        return img;
    }
    /** getColor (ABGR) */
    public int method_4315(int x, int y) { return abgrToArgb(px()[y * width + x]); }
    /** getHeight */
    public int method_4323() { return height; }
    /** getColorArgb */
    public int method_61940(int x, int y) { return px()[y * width + x]; }
    /** setColorArgb */
    public void method_61941(int x, int y, int argb) { px()[y * width + x] = argb; }
    /** swaps the red and blue channels (ARGB <-> ABGR) */
    private static int abgrToArgb(int c) { return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16); }
    @Override public void close() { pixels = null; }

    /** Stand-in for Minecraft's NativeImage$Format (class_1012): called members only. */
    public enum class_1012 {
        /** RGBA */ field_4997
    }
}
