package me.teldaren.atlasclient.rtc;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.cosmetics.emote.EmoteRegistry;

import net.minecraft.class_310;

/**
 * Static entry to the Atlas chat (RTC): its settings, kept in config/atlasclient/rtc.json under
 * the game directory, the connection, and the emote and cosmetics messages.
 */
public final class RTCManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static RTCSettings settings;

    private RTCManager() {
    }

    private static File file() {
        return new File(class_310.method_1551().field_1697, "config/atlasclient/rtc.json");
    }

    /** Never null: loaded from the file on first use, defaults when it is missing or unreadable. */
    public static synchronized RTCSettings getSettings() {
        if (settings == null) {
            File f = file();
            if (f.isFile()) {
                try (Reader r = new FileReader(f)) {
                    settings = GSON.fromJson(r, RTCSettings.class);
                } catch (Exception e) {
                    Client.LOGGER.warn("Could not read {}: {}", f, e.toString());
                }
            }
            if (settings == null) settings = new RTCSettings();
        }
        return settings;
    }

    public static synchronized void updateSettings(RTCSettings updated) {
        settings = updated;
        File f = file();
        try {
            f.getParentFile().mkdirs();
            try (Writer w = new FileWriter(f)) {
                GSON.toJson(updated, w);
            }
        } catch (Exception e) {
            Client.LOGGER.warn("Could not save {}: {}", f, e.toString());
        }
    }

    public static String getServerUrl() {
        return getSettings().serverUrl;
    }

    public static boolean isConnected() {
        return AtlasWebSocket.isConnected();
    }

    /** Starts connecting to the server address; the login follows once it is open. */
    public static void connect() {
        AtlasWebSocket.open(getServerUrl());
    }

    public static void disconnect() {
        AtlasWebSocket.close();
    }

    /** An uploaded emote goes out by its network id and URL, so other clients can fetch it. */
    public static void sendEmotePlay(String emoteId) {
        EmoteRegistry registry = EmoteRegistry.getInstance();
        String remoteId = registry.getNetworkId(emoteId);
        if (isConnected()) AtlasWebSocket.sendEvent("emote_play", remoteId != null ? remoteId : emoteId, registry.getNetworkUrl(emoteId));
    }

    public static void sendEmoteStop() {
        if (isConnected()) AtlasWebSocket.sendEvent("emote_stop");
    }

    /** A null id means the slot is unequipped. */
    public static void sendCosmeticsUpdate(String slot, String id) {
        if (isConnected()) AtlasWebSocket.sendEvent("cosmetics_update", slot, id);
    }
}
