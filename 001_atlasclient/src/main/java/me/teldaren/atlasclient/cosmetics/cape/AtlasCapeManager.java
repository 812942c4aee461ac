package me.teldaren.atlasclient.cosmetics.cape;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.cosmetics.CommunityCosmeticsService;
import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.RTCManager;

import net.minecraft.class_2960;

/**
 * Atlas capes of other players by name: each name is asked of the chat server once, and the
 * texture is kept once its cape data (the cape id, served as /capes/<id>.png) has arrived.
 */
public class AtlasCapeManager {
    private static final AtlasCapeManager INSTANCE = new AtlasCapeManager();

    private final Map<String, class_2960> textures = new ConcurrentHashMap<>();
    private final Map<String, String> capes = new ConcurrentHashMap<>();
    private final Set<String> requested = ConcurrentHashMap.newKeySet();

    public static AtlasCapeManager getInstance() {
        return INSTANCE;
    }

    /** Null until the player's cape is ready. */
    public class_2960 getCapeTexture(String username) {
        return username == null ? null : textures.get(username.toLowerCase(Locale.ROOT));
    }

    /** Called on every tab-list lookup while the cape is missing; only the first call while connected asks. */
    public void requestCapeForPlayer(String username) {
        if (username == null || !RTCManager.isConnected() || !requested.add(username.toLowerCase(Locale.ROOT))) return;
        AtlasWebSocket.sendEvent("cape_request", username);
    }

    /** capeData is the cape id, with or without an image extension; null or blank takes the cape off. */
    public void onCapeReceived(String username, String capeData) {
        if (username == null) return;
        String key = username.toLowerCase(Locale.ROOT);
        if (capeData == null || capeData.isBlank()) {
            capes.remove(key);
            textures.remove(key);
            return;
        }
        if (!capeData.matches("[a-zA-Z0-9_-]+(\\.(png|gif|jpg|jpeg))?")) {
            Client.LOGGER.warn("[Atlas] Cape data for {} ignored: {}", username, capeData);
            return;
        }
        capes.put(key, capeData);
        class_2960 id = class_2960.method_60655("atlas-client", "capes/" + key.replaceAll("[^a-z0-9_.-]", "_"));
        String file = capeData.contains(".") ? capeData : capeData + ".png";
        CommunityCosmeticsService.fetchTexture("/capes/" + file, id, () -> {
            // A later cape (or none) that arrived meanwhile wins.
            if (capeData.equals(capes.get(key))) textures.put(key, id);
        });
    }
}
