package me.teldaren.atlasclient.cosmetics.emote;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.zigythebird.playeranimcore.animation.Animation;

/**
 * Every known emote by id: built-in ones, custom files from the emotes folder and remote ones
 * fetched by hash, with their display names and network bindings.
 */
public class EmoteRegistry {
    private static final EmoteRegistry INSTANCE = new EmoteRegistry();

    private final Map<String, Animation> animations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> displayNames = new ConcurrentHashMap<>();
    private final Map<String, Path> customFiles = new ConcurrentHashMap<>();
    private final Map<String, String> networkIds = new ConcurrentHashMap<>();
    private final Map<String, String> networkUrls = new ConcurrentHashMap<>();

    public static EmoteRegistry getInstance() {
        return INSTANCE;
    }

    public Optional<Animation> get(String id) {
        return id == null ? Optional.empty() : Optional.ofNullable(animations.get(id));
    }

    public Map<String, Animation> getAll() {
        synchronized (animations) {
            return new LinkedHashMap<>(animations);
        }
    }

    /** The display name, else the id itself. */
    public String getDisplayName(String id) {
        String name = id == null ? null : displayNames.get(id);
        return name != null ? name : id;
    }

    public String getNetworkUrl(String localId) {
        return localId == null ? null : networkUrls.get(localId);
    }

    public String getNetworkId(String localId) {
        return localId == null ? null : networkIds.get(localId);
    }

    /** The .json or .emotecraft file a custom emote was loaded from; null for others. */
    public Path getCustomFile(String localId) {
        return localId == null ? null : customFiles.get(localId);
    }

    public void bindRemote(String localId, String remoteId, String url) {
        networkIds.put(localId, remoteId);
        networkUrls.put(localId, url);
    }

    /** Adds a downloaded emote under its remote id; throws when the bytes are not a valid emote. */
    public void installRemote(String remoteId, String relativeUrl, byte[] bytes) throws Exception {
        // PENDING
    }
}
