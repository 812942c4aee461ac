/*
 * Keeps per-emote loop-type overrides in a concurrent map. The map is filled once from a JSON file
 * when the single instance is built, and the whole file is rewritten on every change.
 * resolveLoopType returns the stored override, else the caller's default. Read and write failures
 * are only logged, so the in-memory map stays usable either way.
 */
package me.teldaren.atlasclient.cosmetics.emote;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zigythebird.playeranimcore.animation.Animation;

import me.teldaren.atlasclient.Client;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Per-emote loop overrides, kept in atlas-client/emote_loops.json under the game directory; an
 * emote without one keeps the loop of its animation.
 */
public class EmoteLoopConfig {
    private static final EmoteLoopConfig INSTANCE = new EmoteLoopConfig();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Map<String, Animation.LoopType> overrides = new ConcurrentHashMap<>();
    private final Path file = FabricLoader.getInstance().getGameDir().resolve("atlas-client").resolve("emote_loops.json");

    private EmoteLoopConfig() {
        // A missing file just means no overrides yet. Any other read or parse error is logged and
        // leaves the map empty.
        try (Reader r = Files.newBufferedReader(file)) {
            Map<String, Animation.LoopType> saved = GSON.fromJson(r, new TypeToken<Map<String, Animation.LoopType>>() {}.getType());
            // Null ids or types from the JSON are skipped, since ConcurrentHashMap rejects null
            // keys and values.
            if (saved != null) saved.forEach((id, type) -> { if (id != null && type != null) overrides.put(id, type); });
        } catch (java.nio.file.NoSuchFileException ignored) {
        } catch (Exception e) {
            Client.LOGGER.warn("[Atlas Emote] Could not read {}: {}", file, e.toString());
        }
    }

    public static EmoteLoopConfig getInstance() {
        return INSTANCE;
    }

    public Animation.LoopType resolveLoopType(String emoteId, Animation.LoopType def) {
        // A null id is answered with the default without touching the map, because
        // ConcurrentHashMap.get throws on null.
        Animation.LoopType o = emoteId == null ? null : overrides.get(emoteId);
        return o != null ? o : def;
    }

    /** A null type drops the override. */
    public void setLoopType(String emoteId, Animation.LoopType type) {
        // The map changes before the save, so a failed write still keeps the new value for this
        // session.
        if (type == null) overrides.remove(emoteId); else overrides.put(emoteId, type);
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                // Copying into a TreeMap writes the ids in sorted order, so the file stays stable
                // between saves.
                GSON.toJson(new TreeMap<>(overrides), w);
            }
        } catch (Exception e) {
            Client.LOGGER.warn("[Atlas Emote] Could not save {}: {}", file, e.toString());
        }
    }
}
