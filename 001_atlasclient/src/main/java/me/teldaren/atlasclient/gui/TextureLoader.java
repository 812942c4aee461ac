package me.teldaren.atlasclient.gui;

import com.mojang.blaze3d.textures.GpuTexture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10868;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.system.MemoryUtil;

/**
 * Handles loading of textures from various sources including Minecraft resource packs.
 * Provides safe OpenGL resource management with proper cleanup.
 */
public class TextureLoader {

    /**
     * Bytes per pixel in R, G, B, A order. This sizes the off-heap upload buffer as width * height
     * * 4, e.g. 8192 bytes for a 64x32 image.
     */
    private static final int BYTES_PER_PIXEL = 4; // RGBA

    /**
     * Result object from loadTextureMinecraft containing all necessary information.
     */
    public static final class MinecraftTextureResult {
        /**
         * Only built with a nonzero glId. The cape fields are 0-1 fractions of width and height;
         * {0, 0, 1, 1} means the whole image.
         */
        public final int glId;
        /**
         * Nothing in this class closes the texture after a successful load. It is kept here so the
         * holder of the result can close it.
         */
        public final class_1043 texture;
        public final int width;
        public final int height;
        public final float capeU0;
        public final float capeV0;
        public final float capeU1;
        public final float capeV1;

        public MinecraftTextureResult(int glId, class_1043 texture, int width, int height, float capeU0, float capeV0, float capeU1, float capeV1) {
            this.glId = glId;
            this.texture = texture;
            this.width = width;
            this.height = height;
            this.capeU0 = capeU0;
            this.capeV0 = capeV0;
            this.capeU1 = capeU1;
            this.capeV1 = capeV1;
        }
    }

    /**
     * Safely loads a texture from a Minecraft InputStream and returns the OpenGL ID.
     * This method handles the complete lifecycle of texture loading and cleanup.
     *
     * @param is InputStream containing the image data
     * @return MinecraftTextureResult with glId, dimensions and cape UV coords, or null on failure
     */
    public static MinecraftTextureResult loadTextureMinecraft(InputStream is) {
        if (is == null) {
            return null;
        }

        class_1011 nativeImage = null;
        class_1043 texture = null;

        try {
            // Load the image from the stream
            nativeImage = class_1011.method_4309(is);
            if (nativeImage == null) {
                return null;
            }

            int width = nativeImage.method_4307();
            int height = nativeImage.method_4323();

            // Detect cape front face region - some packs put front/back halves side by side.
            float[] capeUv = detectCapeFace(nativeImage);

            // Create dynamic texture with the loaded image
            texture = new class_1043(() -> "atlas_client", nativeImage);

            // Upload texture to GPU - this makes it ready for use
            texture.method_4524();

            // Get OpenGL texture ID using our safe method
            int glId = getGlId(texture);

            // Face detection reads the image before it is handed to the texture. A glId of 0 means
            // no id could be read: the texture is closed and null returned, so callers see either
            // null or a usable id.
            if (glId != 0) {
                // Force NEAREST filtering for pixel-art textures (cape, drip icons, etc.)
                setNearestFilter(glId);
                return new MinecraftTextureResult(glId, texture, width, height, capeUv[0], capeUv[1], capeUv[2], capeUv[3]);
            }

            // If we couldn't get GL ID, clean up and return failure
            texture.close();
            return null;

        } catch (Exception e) {
            // Any exception while decoding, uploading or reading the id ends as null instead of
            // propagating.
            return null;
        }
    }

    /**
     * Sets a texture to use NEAREST (point) filtering — ideal for pixel art.
     * Must be called with the GL context bound; the previous 2D texture binding is restored.
     */
    public static void setNearestFilter(int glId) {
        // 0 names no texture. Skipping it keeps a failure id from changing GL state.
        if (glId == 0) return;
        // Acts on whichever texture unit is active, and rebinds that unit's previous texture
        // afterwards.
        int prev = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, glId);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, prev);
    }

    /**
     * Detects the front face of a cape from a typical 64x32 cape texture.
     * Returns normalized UV bounds {u0, v0, u1, v1}, or the full texture for non-cape shapes.
     */
    private static float[] detectCapeFace(class_1011 image) {
        int w = image.method_4307();
        int h = image.method_4323();
        // Images narrower than 20 pixels, or with a width/height ratio under 1.25, keep the full
        // image. For example, 64x64 (ratio 1.0) is kept whole, while 64x32 (ratio 2.0) is
        // searched. Math.max avoids dividing by a zero height.
        if (w < 20 || (float) w / Math.max(1, h) < 1.25f) {
            return new float[]{0f, 0f, 1f, 1f};
        }

        // There are two candidate regions on a 64x32 reference grid: A spans x 1-11 and B spans x
        // 12-22, both over y 1-17. On a 128x64 image they become x 2-22 and 24-44 over y 2-34.
        int aX0 = scaleCoord(1, 64, w);
        int aX1 = scaleCoord(11, 64, w);
        int bX0 = scaleCoord(12, 64, w);
        int bX1 = scaleCoord(22, 64, w);
        int top = scaleCoord(1, 32, h);
        int bottom = scaleCoord(17, 32, h);

        double scoreA = faceDetailScore(image, aX0, top, aX1, bottom);
        double scoreB = faceDetailScore(image, bX0, top, bX1, bottom);
        // The region with more detail wins, and B wins a tie. For a 64x32 image with B chosen, the
        // UVs are {0.1875, 0.03125, 0.34375, 0.53125}.
        int x0 = scoreB >= scoreA ? bX0 : aX0;
        int x1 = scoreB >= scoreA ? bX1 : aX1;

        return new float[]{
                (float) x0 / w,
                (float) top / h,
                (float) x1 / w,
                (float) bottom / h
        };
    }

    private static int scaleCoord(int value, int reference, int actual) {
        // Rounds value * actual / reference and clamps the result to [0, actual]. For example, 17
        // of 32 on a 50-pixel-high image gives round(26.56) = 27.
        return Math.max(0, Math.min(actual, Math.round((float) (value * actual) / reference)));
    }

    private static double faceDetailScore(class_1011 image, int x0, int y0, int x1, int y1) {
        // An empty region scores -1. Every real score is non-negative, so the other region is then
        // chosen.
        if (x1 <= x0 || y1 <= y0) return -1;

        double sum = 0;
        double sumSq = 0;
        double edge = 0;
        double alpha = 0;
        int count = 0;

        for (int y = y0; y < y1; y++) {
            // Reset on each row so edges only compare horizontal neighbours, never the end of one
            // row with the start of the next. -1 marks the first pixel, since luminance is never
            // negative.
            double prevLum = -1;
            for (int x = x0; x < x1; x++) {
                int argb = image.method_61940(x, y);
                int a = (argb >>> 24) & 255;
                int r = (argb >>> 16) & 255;
                int g = (argb >>> 8) & 255;
                int b = argb & 255;
                // Luminance weights (green heaviest) are multiplied by alpha, so a fully
                // transparent pixel contributes 0 whatever its colour.
                double lum = (0.2126 * r + 0.7152 * g + 0.0722 * b) * (a / 255.0);
                sum += lum;
                sumSq += lum * lum;
                alpha += a / 255.0;
                count++;
                if (prevLum >= 0) edge += Math.abs(lum - prevLum);
                prevLum = lum;
            }
        }

        double mean = sum / Math.max(1, count);
        double variance = Math.max(0, sumSq / Math.max(1, count) - mean * mean);
        // Score = luminance variance + twice the mean horizontal step + 0.02 per unit of summed
        // alpha. The alpha term is a total, not a mean, so it grows with region area.
        return variance + (edge * 2.0 / Math.max(1, count)) + (alpha * 0.02);
    }

    /**
     * Gets the OpenGL texture ID using multiple fallback methods.
     */
    private static int getGlId(class_1043 texture) {
        try {
            GpuTexture gpuTexture = texture.method_68004();
            // Other GpuTexture types go to the reflective lookup below.
            if (gpuTexture instanceof class_10868 glTexture) {
                return glTexture.method_68427();
            }

            // Fall back to a reflective getGlId method
            Method getGlIdMethod = gpuTexture.getClass().getMethod("getGlId");
            // A null gpuTexture, or one without a public getGlId, throws and falls through to the
            // field lookup.
            return (Integer) getGlIdMethod.invoke(gpuTexture);

        } catch (Exception e1) {
            // Try reading the glTexture field as last resort
            try {
                // Only looks at a field named glTexture declared directly on the immediate
                // superclass. Any other layout ends at 0.
                Field glTexField = texture.getClass().getSuperclass()
                        .getDeclaredField("glTexture");
                glTexField.setAccessible(true);
                Object gpuTexture = glTexField.get(texture);

                if (gpuTexture instanceof class_10868 glTexture) {
                    return glTexture.method_68427();
                }
            } catch (Exception e2) {
                // Give up
            }
        }

        // 0 is the failure value that loadTextureMinecraft checks for.
        return 0;
    }

    /**
     * Uploads a BufferedImage to an OpenGL texture with safe state management.
     * Returns the GL texture id for use with Image() calls, or 0 on failure.
     *
     * State management:
     *  - Save GL_ACTIVE_TEXTURE + TEXTURE0 binding + pixel-store params + SCISSOR_TEST state
     *  - Disable scissor while uploading (prevents clipping)
     *  - Force GL_UNPACK_ALIGNMENT=1, ROW_LENGTH=0, SKIP_ROWS=0, SKIP_PIXELS=0
     *  - Restore EVERYTHING including scissor test and active texture unit in finally
     */
    public static int loadTexture(BufferedImage bufferedImage) {
        if (bufferedImage == null) return 0;

        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        // A zero-size image returns 0 without touching GL.
        if (width <= 0 || height <= 0) return 0;

        // Extract ARGB int pixels
        int[] pixels = new int[width * height];
        // getRGB yields ARGB ints in the default RGB model whatever the image's own format, which
        // is the layout the upload expects.
        bufferedImage.getRGB(0, 0, width, height, pixels, 0, width);

        return uploadPixelsSafely(pixels, width, height);
    }

    /**
     * Loads a texture from an int[] of ARGB pixels (row-major, width*height ints).
     * Safe state management same as loadTexture.
     */
    public static int loadTextureFromPixels(int[] pixels, int width, int height) {
        // The array must hold exactly width * height pixels to fill the width * height * 4 byte
        // upload buffer exactly.
        if (pixels == null || width <= 0 || height <= 0 || pixels.length != width * height)
            return 0;
        return uploadPixelsSafely(pixels, width, height);
    }

    /**
     * Needs the GL context current on this thread. Returns a new texture id owned by the caller,
     * or 0. On every path, finally restores the state saved below.
     */
    private static int uploadPixelsSafely(int[] pixels, int width, int height) {
        int textureId = 0;
        int previousBinding = 0;
        // These defaults match GL's initial state. They are what finally restores if reading the
        // real state throws part way.
        int previousUnpackAlignment = 4;
        int previousUnpackRowLength = 0;
        int previousUnpackSkipRows = 0;
        int previousUnpackSkipPixels = 0;
        int previousActiveTexture = GL13.GL_TEXTURE0;
        boolean scissorWasEnabled = false;
        ByteBuffer data = null;

        try {
            previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
            // Unit 0 is made active before the binding is read, so the saved binding and the later
            // bind both belong to unit 0.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);

            // Save texture binding
            previousBinding = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            // Save pixel-store params
            previousUnpackAlignment = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
            previousUnpackRowLength = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
            previousUnpackSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
            previousUnpackSkipPixels = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
            // Save scissor state
            scissorWasEnabled = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);

            // Force safe pixel-store defaults
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
            // Row length 0 and zero skips make GL read tightly packed rows from the start of the
            // buffer. Alignment 1 assumes no row padding.
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);

            if (scissorWasEnabled) GL11.glDisable(GL11.GL_SCISSOR_TEST);

            textureId = GL11.glGenTextures();
            // Returning here still runs finally. No buffer has been allocated yet.
            if (textureId == 0) return 0;

            // Off-heap memory is not garbage collected; finally frees it on every path.
            data = MemoryUtil.memAlloc(width * height * BYTES_PER_PIXEL);

            // Reorders each ARGB int into R, G, B, A bytes to match GL_RGBA with GL_UNSIGNED_BYTE.
            // For example, 0x80FF0000 becomes FF 00 00 80.
            for (int i = 0; i < pixels.length; i++) {
                int argb = pixels[i];
                data.put((byte) ((argb >> 16) & 0xFF)); // R
                data.put((byte) ((argb >> 8) & 0xFF));  // G
                data.put((byte) (argb & 0xFF));         // B
                data.put((byte) ((argb >> 24) & 0xFF)); // A
            }
            // flip moves the position back to 0 and sets the limit to the bytes written, so GL
            // reads the whole image from the start.
            data.flip();

            GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, data);

            // Any error reported here, whichever call recorded it, deletes the new texture and
            // yields 0.
            int err = GL11.glGetError();
            if (err != GL11.GL_NO_ERROR) {
                // texture upload error
                GL11.glDeleteTextures(textureId);
                return 0;
            }
            return textureId;

        } catch (Exception e) {
            if (textureId != 0) {
                try {
                    GL11.glDeleteTextures(textureId);
                } catch (Exception ignored) { }
            }
            return 0;
        } finally {
            if (data != null) MemoryUtil.memFree(data);

            // ALWAYS restore everything
            try {
                // Order matters here. The binding is restored while unit 0 is still active, and
                // the previous active unit is restored last.
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousBinding);
                GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, previousUnpackAlignment);
                GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, previousUnpackRowLength);
                GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, previousUnpackSkipRows);
                GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, previousUnpackSkipPixels);
                // Scissor is re-enabled only when it was on before, since it was only disabled in
                // that case.
                if (scissorWasEnabled) GL11.glEnable(GL11.GL_SCISSOR_TEST);
                GL13.glActiveTexture(previousActiveTexture);
            } catch (Exception ignored) { }
        }
    }

    /**
     * Wrapper to load an image from an InputStream.
     */
    public static BufferedImage loadImage(InputStream inputStream) {
        try {
            // ImageIO.read also returns null when no registered reader recognises the data.
            return ImageIO.read(inputStream);
        } catch (IOException e) {
            System.err.println("Can't find resource");
            return null;
        }
    }

    /**
     * Checks if the provided texture id is valid (non-zero and GL object exists).
     */
    public static boolean isValidTexture(int texId) {
        // 0 is never a texture name. Non-positive ids are rejected without a GL call.
        if (texId <= 0) return false;
        return GL11.glIsTexture(texId);
    }
}
