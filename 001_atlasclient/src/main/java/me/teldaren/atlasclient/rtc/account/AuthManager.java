package me.teldaren.atlasclient.rtc.account;

import me.teldaren.atlasclient.rtc.AtlasWebSocket;

/**
 * The Atlas chat login, bound to the current game session; gives the token the chat and emote
 * services take.
 */
public class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    private volatile String jwtToken;

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return jwtToken != null && !jwtToken.isBlank();
    }

    public String getJwtToken() {
        return jwtToken;
    }

    /** Set from the chat server's login answer; null when the connection ends. */
    public void setJwtToken(String token) {
        jwtToken = token;
    }

    /** Signs in again after the game account changed. */
    public void reAuthAsNewMcSession() {
        jwtToken = null;
        if (AtlasWebSocket.isConnected()) AtlasWebSocket.login();
    }
}
