package me.teldaren.atlasclient.cosmetics;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javax.imageio.ImageIO;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.rtc.RTCManager;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Address of the community cosmetics (capes and HD skins): the HTTP side of the chat server.
 */
public final class CommunityCosmeticsService {
    private static final int MAX_BYTES = 24 * 1024 * 1024;
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();

    private CommunityCosmeticsService() {
    }

    /** The chat server address with ws/wss turned into http/https and no trailing slash. */
    public static String base() {
        String url = RTCManager.getServerUrl();
        if (url == null) return "";
        return url.replaceFirst("^ws://", "http://").replaceFirst("^wss://", "https://").replaceAll("/+$", "");
    }

    /**
     * Fetches base() + relativeUrl off the client thread; an image (a GIF's first frame) is then
     * registered on the client thread as the game texture id and ready runs. A missing or broken
     * image registers nothing.
     */
    public static void fetchTexture(String relativeUrl, class_2960 id, Runnable ready) {
        String base = base();
        if (base.isEmpty()) return;
        HTTP.sendAsync(HttpRequest.newBuilder(URI.create(base + relativeUrl)).timeout(Duration.ofSeconds(15)).GET().build(),
                HttpResponse.BodyHandlers.ofByteArray()).thenAccept(response -> {
            try {
                if (response.statusCode() != 200 || response.body().length > MAX_BYTES) return;
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(response.body()));
                if (image == null) return;
                class_310.method_1551().execute(() -> {
                    class_1011 pixels = new class_1011(image.getWidth(), image.getHeight(), false);
                    for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) pixels.method_61941(x, y, image.getRGB(x, y));
                    class_310.method_1551().method_1531().method_4616(id, new class_1043(id::toString, pixels));
                    ready.run();
                });
            } catch (Exception e) {
                Client.LOGGER.warn("[Atlas] Texture {} could not be read: {}", relativeUrl, e.toString());
            }
        }).exceptionally(e -> {
            Client.LOGGER.warn("[Atlas] Texture {} could not be fetched: {}", relativeUrl, e.toString());
            return null;
        });
    }
}
