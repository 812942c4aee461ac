package me.teldaren.atlasclient.hud.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.hud.HudElement;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps each HUD element's config in its own file, {@code <config dir>/atlasclient_huds/<id>.json}:
 * {"version": n, "values": {...}}. A file written by another config version is ignored, so the
 * element starts from its defaults.
 */
public final class HudConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Last text written per file, so unchanged configs (e.g. during a slider drag) are not rewritten. */
    private static final Map<Path, String> lastWritten = new HashMap<>();

    private HudConfigManager() {}

    static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("atlasclient_huds");
    }

    private static Path file(HudElement element) {
        return dir().resolve(element.getId() + ".json");
    }

    public static void initialize() {
        try {
            Files.createDirectories(dir());
        } catch (IOException e) {
            Client.LOGGER.warn("[Atlas] HUD config folder could not be created: {}", e.toString());
        }
    }

    /**
     * Applies the saved config to the element, or its current (default) config when there is no
     * usable file.
     */
    public static void loadConfig(HudElement element) {
        HudConfig cfg = element.getConfig();
        Path f = file(element);
        if (Files.exists(f)) {
            try {
                JsonObject o = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
                if (o.has("version") && o.get("version").getAsInt() == element.getVersion() && o.has("values")) {
                    cfg = HudConfig.fromJson(element.getId(), element.getVersion(), o.getAsJsonObject("values"));
                }
            } catch (Exception e) {
                Client.LOGGER.warn("[Atlas] HUD config {} could not be read: {}", f, e.toString());
            }
        }
        element.applyConfig(cfg);
    }

    public static void saveConfig(HudElement element) {
        JsonObject o = new JsonObject();
        o.addProperty("version", element.getVersion());
        o.add("values", element.getConfig().toJson());
        String text = GSON.toJson(o);
        Path f = file(element);
        if (!text.equals(lastWritten.get(f)) || !Files.exists(f)) {
            try {
                Files.createDirectories(f.getParent());
                Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
                Files.writeString(tmp, text);
                Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
                lastWritten.put(f, text);
            } catch (IOException e) {
                Client.LOGGER.warn("[Atlas] HUD config {} could not be saved: {}", f, e.toString());
                return;
            }
        }
        element.onConfigSaved();
    }
}
