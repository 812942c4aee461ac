package me.teldaren.atlasclient.cosmetics.emote;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import com.zigythebird.playeranimcore.animation.Animation;
import com.zigythebird.playeranimcore.loading.UniversalAnimLoader;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.cosmetics.emote.emotecraft.EmotecraftFileReader;
import me.teldaren.atlasclient.gui.ToastManager;
import me.teldaren.atlasclient.utils.Lang;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Every known emote by id: built-in ones, custom files from the emotes folder and remote ones
 * fetched by hash, with their display names and network bindings.
 */
public class EmoteRegistry {
    private static final EmoteRegistry INSTANCE = new EmoteRegistry();
    /** Shipped under assets/atlas-client/emotes/, each with an optional .nbs song of the same name. */
    private static final List<String> BUILT_IN = List.of("wave", "clap", "dance");

    private final Map<String, Animation> animations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> displayNames = new ConcurrentHashMap<>();
    private final Map<String, Path> customFiles = new ConcurrentHashMap<>();
    private final Map<String, String> networkIds = new ConcurrentHashMap<>();
    private final Map<String, String> networkUrls = new ConcurrentHashMap<>();

    public static EmoteRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the built-in emotes, then the .json and .emotecraft files of atlas-client/emotes under
     * the game directory (id "custom_" + file name, song from the .nbs file of the same name). A
     * file that is not a valid emote is refused with a toast; remote emotes are kept.
     */
    public synchronized void reload() {
        synchronized (animations) {
            animations.entrySet().removeIf(e -> {
                if (e.getKey().startsWith("remote_")) return false;
                EmoteSongRegistry.unregister(e.getValue());
                displayNames.remove(e.getKey());
                customFiles.remove(e.getKey());
                return true;
            });
        }
        for (String id : BUILT_IN) {
            try (InputStream in = EmoteRegistry.class.getResourceAsStream("/assets/atlas-client/emotes/" + id + ".json");
                 InputStream song = EmoteRegistry.class.getResourceAsStream("/assets/atlas-client/emotes/" + id + ".nbs")) {
                if (in == null) continue;
                add(id, id + ".json", in.readAllBytes(), song == null ? null : song.readAllBytes());
            } catch (Exception e) {
                Client.LOGGER.warn("[Atlas Emote] Built-in emote {} could not be loaded: {}", id, e.getMessage());
            }
        }
        Path dir = FabricLoader.getInstance().getGameDir().resolve("atlas-client").resolve("emotes");
        List<Path> files;
        try {
            Files.createDirectories(dir);
            try (Stream<Path> list = Files.list(dir)) {
                files = list.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).matches(".+\\.(json|emotecraft)")).sorted().toList();
            }
        } catch (IOException e) {
            Client.LOGGER.warn("[Atlas Emote] Emotes folder {} could not be read: {}", dir, e.toString());
            return;
        }
        for (Path file : files) {
            String name = file.getFileName().toString();
            String base = name.substring(0, name.lastIndexOf('.'));
            String id = "custom_" + base.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]", "_");
            try {
                Path song = file.resolveSibling(base + ".nbs");
                add(id, name, Files.readAllBytes(file), Files.isRegularFile(song) ? Files.readAllBytes(song) : null);
                customFiles.put(id, file);
            } catch (Exception e) {
                Client.LOGGER.warn("[Atlas Emote] Emote file {} refused: {}", name, e.getMessage());
                ToastManager.getInstance().showToast(Lang.t("cosmetics.emote.refused"), name + ": " + e.getMessage());
            }
        }
    }

    /** Reads the emote (and song) first, so a bad file leaves the registry as it was. */
    private void add(String id, String fileName, byte[] bytes, byte[] songBytes) throws IOException {
        String base = fileName.substring(0, fileName.lastIndexOf('.'));
        String name;
        Animation animation;
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".json")) {
            Map.Entry<String, Animation> loaded = UniversalAnimLoader.loadAnimations(new ByteArrayInputStream(bytes)).entrySet().iterator().next();
            name = loaded.getKey();
            animation = loaded.getValue();
        } else {
            name = "";
            animation = EmotecraftFileReader.read(bytes);
        }
        AtlasNbsSong song = songBytes == null ? null : AtlasNbsSong.read(songBytes);
        if (song != null) EmoteSongRegistry.register(animation, song);
        displayNames.put(id, name.isBlank() ? base : name);
        animations.put(id, animation);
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
        add(remoteId, relativeUrl.substring(relativeUrl.lastIndexOf('/') + 1), bytes, null);
        bindRemote(remoteId, remoteId, relativeUrl);
    }
}
