/*
 * Downloads community cape and HD-skin images on demand, turns them into GL textures and keeps at
 * most 64 of them, keyed by relative URL. getOrRequest is the only method that starts loading. On
 * a miss it marks the URL in LOADING, fetches it on an async task and decodes GIFs there. It then
 * queues installStatic or installGif through class_310.method_1551().execute, which upload the
 * textures and store them with put. Callers get 0 until a texture is ready and poll again;
 * animated entries answer with whichever frame matches the current clock.
 */
package me.teldaren.atlasclient.cosmetics;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import me.teldaren.atlasclient.gui.TextureLoader;

import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;

public final class CommunityTextureCache {
    /**
     * Responses that are empty or larger than this size (24 MiB) are dropped before any decoding.
     */
    private static final int MAX_BYTES = 24 * 1024 * 1024;
    private static final int MAX_GIF_FRAMES = 120;
    /**
     * Budget for the total of decoded GIF frame pixels, counted as width*height per frame; see
     * decodeGif.
     */
    private static final long MAX_GIF_PIXELS = 64_000_000L;
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    /**
     * Ready textures by relative URL; ORDER holds the same keys from oldest to newest install and
     * drives eviction in put.
     */
    private static final Map<String, PreviewTexture> TEXTURES = new ConcurrentHashMap<>();
    private static final ConcurrentLinkedDeque<String> ORDER = new ConcurrentLinkedDeque<>();
    /**
     * URLs with a download or install in flight; an entry is removed on each failure path and
     * after install, so a later call can retry.
     */
    private static final Set<String> LOADING = ConcurrentHashMap.newKeySet();

    private CommunityTextureCache() {}

    public static int readyTextureCount() {
        return TEXTURES.size();
    }

    public static int loadingTextureCount() {
        return LOADING.size();
    }

    /**
     * Returns the GL id to draw now, or 0 while the image loads, after it failed, or when the URL
     * fails the pattern (one /capes/ or /hdskins/ file name of letters, digits, _ or - with an
     * image extension). Only the first caller for a URL starts a download; when LOADING.add
     * returns false, repeated calls return 0 without another request. A hit does not touch ORDER,
     * so eviction follows install order, not use.
     */
    public static int getOrRequest(String relativeUrl) {
        if (relativeUrl == null || !relativeUrl.matches("/(?:capes|hdskins)/(?:[a-zA-Z0-9_-]+)\\.(png|jpg|jpeg|webp|gif)")) return 0;
        PreviewTexture existing = TEXTURES.get(relativeUrl);
        if (existing != null) return existing.currentGlId(System.currentTimeMillis());
        if (!LOADING.add(relativeUrl)) return 0;
        CompletableFuture.runAsync(() -> {
            try {
                HttpResponse<byte[]> response = HTTP.send(HttpRequest.newBuilder()
                        .uri(URI.create(CommunityCosmeticsService.base() + relativeUrl))
                        .timeout(Duration.ofSeconds(15))
                        .GET()
                        .build(), HttpResponse.BodyHandlers.ofByteArray());
                byte[] bytes = response.body();
                // A failed status, an empty body or an oversized body ends the load here; clearing
                // LOADING lets the next call try again.
                if (response.statusCode() != 200 || bytes.length == 0 || bytes.length > MAX_BYTES) { LOADING.remove(relativeUrl); return; }
                // GIF decoding runs on the async task; only the texture upload is queued through
                // class_310.method_1551().execute.
                if (isGif(bytes)) {
                    DecodedGif gif = decodeGif(bytes);
                    class_310.method_1551().execute(() -> installGif(relativeUrl, gif));
                } else {
                    class_310.method_1551().execute(() -> installStatic(relativeUrl, bytes));
                }
            } catch (Exception ignored) { LOADING.remove(relativeUrl); }
        });
        return 0;
    }

    private static void installStatic(String relativeUrl, byte[] bytes) {
        try {
            // HD skins are first uploaded as the raw decoded image; if that yields id 0, they fall
            // through to loadTextureMinecraft like capes.
            if (relativeUrl.startsWith("/hdskins/")) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                int id = TextureLoader.loadTexture(image);
                if (id != 0) { put(relativeUrl, PreviewTexture.rawStatic(id)); return; }
            }
            TextureLoader.MinecraftTextureResult loaded = TextureLoader.loadTextureMinecraft(new ByteArrayInputStream(bytes));
            if (loaded != null) put(relativeUrl, PreviewTexture.staticTexture(loaded));
        } catch (Exception ignored) {
        } finally { LOADING.remove(relativeUrl); }
    }

    private static void installGif(String relativeUrl, DecodedGif gif) {
        List<Integer> ids = new ArrayList<>();
        try {
            for (BufferedImage frame : gif.frames) {
                int id = TextureLoader.loadTexture(frame);
                if (id != 0) ids.add(id);
            }
            // A GIF whose frames all failed to upload installs nothing, so the URL stays absent
            // and is fetched again on the next request; if an upload throws, the catch deletes the
            // frames already uploaded.
            if (!ids.isEmpty()) put(relativeUrl, PreviewTexture.animated(ids, gif.delays));
        } catch (Exception ignored) {
            for (int id : ids) deleteGlTexture(id);
        } finally { LOADING.remove(relativeUrl); }
    }

    /**
     * Stores a texture, closing any earlier one for the same URL, and moves the URL to the newest
     * end of ORDER. Beyond 64 entries the oldest URLs are evicted and their textures closed; e.g.
     * installing a 65th URL removes the one installed longest ago.
     */
    private static void put(String relativeUrl, PreviewTexture loaded) {
        PreviewTexture previous = TEXTURES.put(relativeUrl, loaded);
        if (previous != null) previous.close();
        ORDER.remove(relativeUrl); ORDER.addLast(relativeUrl);
        while (TEXTURES.size() > 64) {
            String oldest = ORDER.pollFirst();
            if (oldest == null) break;
            PreviewTexture removed = TEXTURES.remove(oldest);
            if (removed != null) removed.close();
        }
    }

    /**
     * Finds which cached entry owns glId by scanning every entry, including every frame of
     * animated ones, and returns that entry's UV rectangle; glId 0 gets the whole texture.
     */
    public static float[] getCapePreviewUv(int glId) {
        if (glId == 0) return new float[]{0,0,1,1};
        for (PreviewTexture texture : TEXTURES.values()) if (texture.containsGlId(glId)) return texture.capeUv();
        // Fallback preview region on a standard 64x32 cape sheet.
        return new float[]{0.1875F, 0.03125F, 0.34375F, 0.53125F};
    }

    private static boolean isGif(byte[] bytes) {
        // Checks only the three-byte GIF signature, plus enough length for the six-byte header.
        return bytes != null && bytes.length >= 6 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F';
    }

    /**
     * Composites GIF frames onto one ARGB canvas the size of image 0, so each stored frame is a
     * full picture even when the file stores only a changed sub-rectangle at an offset. At most
     * 120 frames are read, and a first image with no size or wider or taller than 4096 yields no
     * frames.
     */
    private static DecodedGif decodeGif(byte[] bytes) throws Exception {
        List<BufferedImage> frames = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if (!readers.hasNext()) return new DecodedGif(frames, delays);
        ImageReader reader = readers.next();
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            reader.setInput(input, false, false);
            int count = Math.min(reader.getNumImages(true), MAX_GIF_FRAMES);
            int width = reader.getWidth(0), height = reader.getHeight(0);
            if (width <= 0 || height <= 0 || width > 4096 || height > 4096) return new DecodedGif(frames, delays);
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = canvas.createGraphics();
            long totalPixels = 0;
            for (int index = 0; index < count; index++) {
                BufferedImage raw = reader.read(index);
                IIOMetadataNode metadata = (IIOMetadataNode) reader.getImageMetadata(index).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = (IIOMetadataNode) metadata.getElementsByTagName("ImageDescriptor").item(0);
                IIOMetadataNode control = (IIOMetadataNode) metadata.getElementsByTagName("GraphicControlExtension").item(0);
                int left = descriptor == null ? 0 : parseInt(descriptor.getAttribute("imageLeftPosition"), 0);
                int top = descriptor == null ? 0 : parseInt(descriptor.getAttribute("imageTopPosition"), 0);
                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                // GIF delays are in hundredths of a second: delayTime 5 gives 50 ms, delayTime 2
                // gives 20 and is raised to the 40 ms floor, an unreadable value counts as 10 (100
                // ms), and a frame with no control block gets 100 ms.
                int delay = control == null ? 100 : Math.max(40, parseInt(control.getAttribute("delayTime"), 10) * 10);
                // For restoreToPrevious the canvas is snapshotted before drawing, so it can be put
                // back after this frame is captured.
                BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
                graphics.drawImage(raw, left, top, null);
                frames.add(copy(canvas)); delays.add(delay);
                totalPixels += (long) width * height;
                // The frame that crosses the budget is still kept. At 4096x4096 each frame counts
                // 16,777,216 pixels, so three frames total 50,331,648, and the fourth reaches
                // 67,108,864 and ends the loop with four frames.
                if (totalPixels > MAX_GIF_PIXELS) break;
                // restoreToBackgroundColor clears this frame's rectangle to transparent before the
                // next frame; other disposals leave the canvas as drawn.
                if ("restoreToBackgroundColor".equals(disposal)) {
                    graphics.setComposite(AlphaComposite.Clear);
                    graphics.fillRect(left, top, raw.getWidth(), raw.getHeight());
                    graphics.setComposite(AlphaComposite.SrcOver);
                } else if (previous != null) { graphics.dispose(); canvas = previous; graphics = canvas.createGraphics(); }
            }
            graphics.dispose();
        } finally { reader.dispose(); }
        return new DecodedGif(frames, delays);
    }

    private static int parseInt(String value, int fallback) { try { return Integer.parseInt(value); } catch (Exception ignored) { return fallback; } }
    /**
     * Returns a separate ARGB copy, so later drawing on the canvas does not change frames already
     * stored.
     */
    private static BufferedImage copy(BufferedImage source) { BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB); Graphics2D graphics = result.createGraphics(); graphics.drawImage(source, 0, 0, null); graphics.dispose(); return result; }
    private static void deleteGlTexture(int id) { if (id != 0) try { GL11.glDeleteTextures(id); } catch (Exception ignored) {} }

    private record DecodedGif(List<BufferedImage> frames, List<Integer> delays) {}
    /**
     * One cache entry in one of three forms: a MinecraftTextureResult with empty frames, a single
     * raw GL id, or animated frame ids with cumulative end times in milliseconds since startedAt.
     */
    private static final class PreviewTexture {
        private final TextureLoader.MinecraftTextureResult staticTexture;
        private final int[] frames;
        private final int[] frameEnds;
        private final int duration;
        private final long startedAt;
        private final float[] capeUv;
        private PreviewTexture(TextureLoader.MinecraftTextureResult staticTexture, int[] frames, int[] frameEnds, int duration, long startedAt, float[] capeUv) {
            this.staticTexture = staticTexture; this.frames = frames; this.frameEnds = frameEnds; this.duration = duration; this.startedAt = startedAt; this.capeUv = capeUv;
        }
        static PreviewTexture staticTexture(TextureLoader.MinecraftTextureResult texture) { return new PreviewTexture(texture, new int[0], new int[0], 0, System.currentTimeMillis(), new float[]{texture.capeU0, texture.capeV0, texture.capeU1, texture.capeV1}); }
        /**
         * A single frame that ends at Integer.MAX_VALUE, with the same duration, makes currentGlId
         * always pick frame 0, since floorMod keeps the cursor below MAX_VALUE.
         */
        static PreviewTexture rawStatic(int id) { return new PreviewTexture(null, new int[]{id}, new int[]{Integer.MAX_VALUE}, Integer.MAX_VALUE, System.currentTimeMillis(), new float[]{0,0,1,1}); }
        static PreviewTexture animated(List<Integer> ids, List<Integer> delays) {
            int[] frameIds = ids.stream().mapToInt(Integer::intValue).toArray();
            int count = Math.min(frameIds.length, delays.size());
            // Frames and delays are cut to the shorter list, so frameEnds has one entry per kept
            // id.
            if (count != frameIds.length) frameIds = Arrays.copyOf(frameIds, count);
            // frameEnds holds running totals; e.g. delays 100, 40 and 250 give ends 100, 140 and
            // 390 and a 390 ms loop.
            int[] ends = new int[count]; int total = 0; for (int i = 0; i < count; i++) { total += Math.max(40, delays.get(i)); ends[i] = total; }
            return new PreviewTexture(null, frameIds, ends, total, System.currentTimeMillis(), new float[]{0.1875F, 0.03125F, 0.34375F, 0.53125F});
        }
        int currentGlId(long now) {
            if (staticTexture != null) return staticTexture.glId;
            if (frames.length == 0) return 0;
            if (duration <= 0) return frames[0];
            // Position within the loop: with the ends above, 1000 ms after install gives a cursor
            // of 1000 mod 390 = 220, and the first end above it is 390, so the third frame is
            // shown.
            long cursor = Math.floorMod(now - startedAt, duration);
            for (int i = 0; i < frames.length; i++) if (cursor < frameEnds[i]) return frames[i];
            return frames[0];
        }
        boolean containsGlId(int glId) {
            if (staticTexture != null) return staticTexture.glId == glId;
            for (int frame : frames) if (frame == glId) return true; return false;
        }
        float[] capeUv() { return capeUv; }
        /**
         * Frees the entry's GL resources; put calls it when an entry is replaced or evicted.
         */
        void close() {
            if (staticTexture != null) staticTexture.texture.close();
            else for (int frame : frames) deleteGlTexture(frame);
        }
    }
}
