package me.teldaren.atlasclient.rtc.account;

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

    /** Signs in again after the game account changed. */
    public void reAuthAsNewMcSession() {
        jwtToken = null;
        // PENDING
    }
}
