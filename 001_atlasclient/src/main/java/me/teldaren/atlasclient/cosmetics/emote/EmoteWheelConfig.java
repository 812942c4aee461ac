package me.teldaren.atlasclient.cosmetics.emote;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zigythebird.playeranimcore.animation.Animation;

import me.teldaren.atlasclient.Client;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Which emotes the wheel offers, in slice order (the wheel uses the first eight), kept in
 * atlas-client/emote_wheel.json under the game directory. Without a saved choice the wheel offers
 * the registered emotes in their order.
 */
public class EmoteWheelConfig {
    private static final EmoteWheelConfig INSTANCE = new EmoteWheelConfig();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file = FabricLoader.getInstance().getGameDir().resolve("atlas-client").resolve("emote_wheel.json");
    private volatile List<String> slots = List.of();

    private EmoteWheelConfig() {
        try (Reader r = Files.newBufferedReader(file)) {
            List<String> saved = GSON.fromJson(r, new TypeToken<List<String>>() {}.getType());
            if (saved != null) slots = List.copyOf(saved.stream().filter(id -> id != null).toList());
        } catch (java.nio.file.NoSuchFileException ignored) {
        } catch (Exception e) {
            Client.LOGGER.warn("[Atlas Emote] Could not read {}: {}", file, e.toString());
        }
    }

    public static EmoteWheelConfig getInstance() {
        return INSTANCE;
    }

    /** The chosen emotes that are still registered, else every registered emote; at most eight. */
    public List<String> buildWheelIds() {
        Map<String, Animation> all = EmoteRegistry.getInstance().getAll();
        List<String> ids = new ArrayList<>(slots.stream().filter(all::containsKey).distinct().toList());
        if (ids.isEmpty()) ids.addAll(all.keySet());
        return ids.size() > 8 ? new ArrayList<>(ids.subList(0, 8)) : ids;
    }

    public List<String> getSlots() {
        return slots;
    }

    public void setSlots(List<String> ids) {
        slots = List.copyOf(ids);
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file)) {
                GSON.toJson(slots, w);
            }
        } catch (Exception e) {
            Client.LOGGER.warn("[Atlas Emote] Could not save {}: {}", file, e.toString());
        }
    }
}
