package me.teldaren.atlasclient.rtc;

/**
 * Sees every chat message before it is sent to the game server.
 */
public final class ChatInterceptor {
    private ChatInterceptor() {
    }

    /** False when the message was taken by the Atlas chat and must not reach the game server. */
    public static boolean interceptChatMessage(String message) {
        // PENDING
        return true;
    }
}
