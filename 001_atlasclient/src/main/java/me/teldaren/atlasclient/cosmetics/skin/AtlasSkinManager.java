package me.teldaren.atlasclient.cosmetics.skin;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.teldaren.atlasclient.cosmetics.CommunityCosmeticsService;

import net.minecraft.class_2960;

/**
 * Atlas skins and custom models of other players by name: each name is requested once from the
 * community cosmetics (/hdskins/<name>.png), and the texture and model are kept once they have
 * arrived.
 */
public class AtlasSkinManager {
    private static final AtlasSkinManager INSTANCE = new AtlasSkinManager();

    private final Map<String, class_2960> textures = new ConcurrentHashMap<>();
    private final Map<String, AtlasGeometryModel> geometries = new ConcurrentHashMap<>();
    private final Set<String> requested = ConcurrentHashMap.newKeySet();

    public static AtlasSkinManager getInstance() {
        return INSTANCE;
    }

    public class_2960 getSkinTexture(String username) {
        return username == null ? null : textures.get(username.toLowerCase(Locale.ROOT));
    }

    public AtlasGeometryModel getGeometry(String username) {
        return username == null ? null : geometries.get(username.toLowerCase(Locale.ROOT));
    }

    /** Called on every tab-list lookup while the skin is missing; only the first call asks. */
    public void requestSkinForPlayer(String username) {
        if (username == null || !username.matches("[A-Za-z0-9_]{1,16}") || CommunityCosmeticsService.base().isEmpty()) return;
        String key = username.toLowerCase(Locale.ROOT);
        if (!requested.add(key)) return;
        class_2960 id = class_2960.method_60655("atlas-client", "skins/" + key);
        CommunityCosmeticsService.fetchTexture("/hdskins/" + username + ".png", id, () -> textures.put(key, id));
    }
}
