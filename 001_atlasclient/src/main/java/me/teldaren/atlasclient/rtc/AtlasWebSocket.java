package me.teldaren.atlasclient.rtc;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_742;

/**
 * The WebSocket connection to the Atlas chat server and the presence state it keeps.
 */
public final class AtlasWebSocket {
    /** Names of the users online in the Atlas chat; entries may carry colour codes. */
    public static final Collection<String> onlineUsers = new CopyOnWriteArrayList<>();

    private AtlasWebSocket() {
    }

    public static boolean isConnected() {
        // PENDING
        return false;
    }

    public static void sendGlobalChat(String message) {
        // PENDING
    }

    public static void sendEvent(String type, Object... args) {
        // PENDING
    }

    /** Asks the server for a game-server join token. */
    public static void requestServerAuth() {
        // PENDING
    }

    /** Called for every client player built, including the emote wheel's preview players. */
    public static void onPlayerEnteredWorld(class_742 player) {
        // PENDING
    }
}
