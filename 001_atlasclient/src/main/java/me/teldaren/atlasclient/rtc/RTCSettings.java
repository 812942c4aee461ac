package me.teldaren.atlasclient.rtc;

/**
 * Settings of the Atlas chat (RTC): the mode, message visibility in the game chat, the chat
 * colour and the server address. Rank and lockout are assigned by the server for the session and
 * are not saved.
 */
public class RTCSettings {
    public static final String DEFAULT_COLOR = "#55FFFF";

    /** WebSocket address of the chat server. */
    public String serverUrl = "ws://127.0.0.1:8787";
    /** Address of the presence API (/getPlayers, /enableClient, /disableClient). */
    public String presenceUrl = "https://presence.example";
    public boolean hideMessages = false;
    public String chatColorHex = DEFAULT_COLOR;
    public boolean globalShowInMcChat = true;
    public boolean dmShowInMcChat = true;
    public boolean presenceShowInMcChat = true;
    public boolean groupShowInMcChat = true;
    private boolean rtcModeActive = false;

    transient int currentRank = 0;
    transient boolean rankActivated = false;
    transient long lockoutUntilMs = 0L;

    public void toggleRtcMode() { rtcModeActive = !rtcModeActive; }

    public boolean isRtcModeActive() { return rtcModeActive; }

    public boolean toggleGlobalMcChat() { return globalShowInMcChat = !globalShowInMcChat; }

    public boolean toggleDmMcChat() { return dmShowInMcChat = !dmShowInMcChat; }

    public boolean togglePresenceMcChat() { return presenceShowInMcChat = !presenceShowInMcChat; }

    public boolean toggleGroupMcChat() { return groupShowInMcChat = !groupShowInMcChat; }

    /** A channel ("global", "dm", "group") is panel-only when its messages stay out of the game chat. */
    public boolean isPanelOnly(String channel) {
        return switch (channel) {
            case "global" -> !globalShowInMcChat;
            case "dm" -> !dmShowInMcChat;
            case "group" -> !groupShowInMcChat;
            default -> false;
        };
    }

    /** "all" shows every channel in the game chat, "panel_only" none; other presets change nothing. */
    public void applyVisibilityPreset(String preset) {
        boolean show;
        if ("all".equals(preset)) show = true;
        else if ("panel_only".equals(preset)) show = false;
        else return;
        globalShowInMcChat = dmShowInMcChat = groupShowInMcChat = show;
    }

    /** Ranks: 4 owner, 3 admin, 2 moderator, anything else VIP. */
    public boolean canModerate() { return rankActivated && currentRank >= 2; }

    public boolean isRankActivated() { return rankActivated; }

    public int getCurrentRank() { return currentRank; }

    public boolean isLockedOut() { return System.currentTimeMillis() < lockoutUntilMs; }

    /** Whole seconds left of the lockout, rounded up; 0 when none. */
    public long getRemainingLockoutTime() {
        return Math.max(0L, (lockoutUntilMs - System.currentTimeMillis() + 999L) / 1000L);
    }
}
