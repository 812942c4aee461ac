package me.teldaren.atlasclient.rtc;

import me.teldaren.atlasclient.rtc.account.AuthManager;

/**
 * Sees every chat message before it is sent to the game server.
 */
public final class ChatInterceptor {
    private ChatInterceptor() {
    }

    /**
     * False when the message was taken by the Atlas chat and must not reach the game server: in RTC
     * mode, logged in and connected, plain chat goes to the global Atlas chat.
     */
    public static boolean interceptChatMessage(String message) {
        if (message == null || message.startsWith("/") || !RTCManager.getSettings().isRtcModeActive()
                || !AuthManager.getInstance().isLoggedIn() || !AtlasWebSocket.isConnected()) return true;
        AtlasWebSocket.sendGlobalChat(message);
        return false;
    }
}
