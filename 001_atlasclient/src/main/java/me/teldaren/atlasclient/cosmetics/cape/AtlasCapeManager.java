package me.teldaren.atlasclient.cosmetics.cape;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

/**
 * Atlas capes of other players by name: each name is requested once, and the texture is kept
 * once its cape data has arrived.
 */
public class AtlasCapeManager {
    private static final AtlasCapeManager INSTANCE = new AtlasCapeManager();

    private final Map<String, class_2960> textures = new ConcurrentHashMap<>();
    private final Set<String> requested = ConcurrentHashMap.newKeySet();

    public static AtlasCapeManager getInstance() {
        return INSTANCE;
    }

    /** Null until the player's cape is ready. */
    public class_2960 getCapeTexture(String username) {
        return username == null ? null : textures.get(username.toLowerCase(Locale.ROOT));
    }

    /** Called on every tab-list lookup while the cape is missing; only the first call asks. */
    public void requestCapeForPlayer(String username) {
        if (username == null || !requested.add(username.toLowerCase(Locale.ROOT))) return;
        // PENDING
    }

    public void onCapeReceived(String username, String capeData) {
        // PENDING
    }
}
