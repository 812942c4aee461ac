/*
 * Decodes every frame of a GIF onto one shared ARGB canvas and snapshots the canvas after each
 * frame into a direct RGBA buffer. Every frame therefore shows the full composed picture, not just
 * its own patch. The canvas is sized from the logical screen and the first frame. Disposal is
 * applied after each snapshot: restoreToBackgroundColor clears the frame's rectangle,
 * restoreToPrevious puts back a copy taken before drawing, and any other method leaves the canvas
 * as drawn. decode passes the list to ImguiLoader.schedulePostFrame.
 */
package me.teldaren.atlasclient.gui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import me.teldaren.atlasclient.Client;

/**
 * Decodes an animated GIF into full-size RGBA frames, composed as the GIF's disposal methods say.
 */
public final class AnimatedBackgroundLoader {
    public static final class Frame {
        public final int width, height, delayMs;
        /** Direct buffer of width * height RGBA bytes, rows top to bottom. */
        public final ByteBuffer rgba;

        Frame(int width, int height, int delayMs, ByteBuffer rgba) {
            this.width = width; this.height = height; this.delayMs = delayMs; this.rgba = rgba;
        }
    }

    private AnimatedBackgroundLoader() {}

    public static boolean isGif(String fileName) {
        return fileName.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    /**
     * Decodes on the calling thread, then hands the frames to the render thread after the current
     * ImGui frame, where GL textures can be made. A file that cannot be read gives an empty list.
     */
    public static void decode(File file, Consumer<List<Frame>> onDecoded) {
        List<Frame> frames;
        try {
            frames = read(file);
        } catch (Exception e) {
            Client.LOGGER.warn("[Atlas BG] GIF could not be decoded: {}", e.toString());
            frames = List.of();
        }
        // frames is assigned in two branches, so it is copied into an effectively final local for
        // the lambda.
        List<Frame> result = frames;
        ImguiLoader.schedulePostFrame(() -> onDecoded.accept(result));
    }

    private static List<Frame> read(File file) throws IOException {
        List<Frame> out = new ArrayList<>();
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            // A file that cannot be opened as an image stream, or a JVM without a GIF reader,
            // gives an empty list.
            if (in == null || !readers.hasNext()) return out;
            ImageReader reader = readers.next();
            reader.setInput(in, false);
            int w = 0, h = 0;
            IIOMetadata stream = reader.getStreamMetadata();
            if (stream != null) {
                // These are the logical screen width and height; they stay 0 when the stream
                // metadata is absent.
                IIOMetadataNode screen = child((IIOMetadataNode) stream.getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
                w = attr(screen, "logicalScreenWidth", 0);
                h = attr(screen, "logicalScreenHeight", 0);
            }
            BufferedImage canvas = null;
            int count = reader.getNumImages(true);
            for (int i = 0; i < count; i++) {
                BufferedImage img = reader.read(i);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode desc = child(root, "ImageDescriptor");
                IIOMetadataNode gce = child(root, "GraphicControlExtension");
                int x = attr(desc, "imageLeftPosition", 0), y = attr(desc, "imageTopPosition", 0);
                if (canvas == null) {
                    // The canvas is made once, from the first frame. With a 100x80 screen and a
                    // 120x50 first frame at (10,10), it is 130x80. Later frames that reach past it
                    // are clipped.
                    canvas = new BufferedImage(Math.max(w, x + img.getWidth()), Math.max(h, y + img.getHeight()), BufferedImage.TYPE_INT_ARGB);
                }
                String disposal = gce == null ? "none" : gce.getAttribute("disposalMethod");
                // The copy is taken before drawing, so the canvas returns to its earlier state
                // after this frame's snapshot.
                BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
                Graphics2D g = canvas.createGraphics();
                g.drawImage(img, x, y, null);
                // The GIF delay is in hundredths of a second, so it is multiplied by ten. A frame
                // without a control extension gets 10, which gives 100 ms.
                out.add(new Frame(canvas.getWidth(), canvas.getHeight(), attr(gce, "delayTime", 10) * 10, toRgba(canvas)));
                if ("restoreToBackgroundColor".equals(disposal)) {
                    g.setComposite(AlphaComposite.Clear);
                    // The Clear composite makes the frame's rectangle fully transparent for the
                    // next frame.
                    g.fillRect(x, y, img.getWidth(), img.getHeight());
                }
                g.dispose();
                if (previous != null) canvas = previous;
            }
            reader.dispose();
        }
        return out;
    }

    private static IIOMetadataNode child(IIOMetadataNode node, String name) {
        if (node == null) return null;
        for (int i = 0; i < node.getLength(); i++) {
            if (node.item(i).getNodeName().equals(name)) return (IIOMetadataNode) node.item(i);
        }
        return null;
    }

    private static int attr(IIOMetadataNode node, String name, int fallback) {
        // An absent attribute reads as an empty string, so the fallback is used instead.
        if (node == null || node.getAttribute(name).isEmpty()) return fallback;
        return Integer.parseInt(node.getAttribute(name));
    }

    private static BufferedImage copy(BufferedImage src) {
        BufferedImage c = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // setData copies the pixels, so later drawing on the source does not reach this copy.
        c.setData(src.getData());
        return c;
    }

    private static ByteBuffer toRgba(BufferedImage img) {
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        ByteBuffer buf = ByteBuffer.allocateDirect(px.length * 4);
        // Packed ARGB ints become R, G, B, A bytes. For example, 0x80FF0000 gives FF 00 00 80; the
        // unsigned shift keeps alpha as its top byte.
        for (int p : px) buf.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
        // flip sets position 0 and the limit to the bytes written, so readers start at the first
        // pixel.
        return buf.flip();
    }
}
