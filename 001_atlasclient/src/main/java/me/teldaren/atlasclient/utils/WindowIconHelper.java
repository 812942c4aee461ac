/*
 * Loads icon.png from the classpath, repacks its ARGB pixels as RGBA bytes and passes them to GLFW
 * as the window's only icon.
 */
package me.teldaren.atlasclient.utils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;

/**
 * Sets the game window's icon to the mod's icon.png.
 */
public final class WindowIconHelper {
    private static final String ICON = "/assets/atlas-client/icon.png";

    private WindowIconHelper() {}

    /**
     * Does nothing when the icon is missing or the window handle is 0. Read errors propagate.
     */
    public static void setIcon(long window) throws IOException {
        if (window == 0L) return;
        BufferedImage img;
        try (InputStream in = WindowIconHelper.class.getResourceAsStream(ICON)) {
            if (in == null) return;
            img = ImageIO.read(in);
        }
        if (img == null) return;
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        ByteBuffer rgba = BufferUtils.createByteBuffer(w * h * 4);
        // getRGB packs each pixel as ARGB, but GLFW expects the bytes in R, G, B, A order; for
        // example, 0x80FF0000 is written as FF 00 00 80.
        for (int p : px) rgba.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
        // Flipping resets the position to 0 and sets the limit to the bytes written, so GLFW reads
        // the whole image.
        rgba.flip();
        GLFWImage.Buffer icons = GLFWImage.malloc(1);
        try {
            icons.position(0).width(w).height(h).pixels(rgba);
            GLFW.glfwSetWindowIcon(window, icons);
        } finally {
            // The GLFWImage struct comes from malloc rather than the Java heap, so it is freed
            // here even if setting the icon throws.
            icons.free();
        }
    }
}
