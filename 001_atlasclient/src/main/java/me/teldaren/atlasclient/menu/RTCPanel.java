/*
 * Draws the chat panel against the right edge of the screen and recomputes its bounds each frame
 * before anything is drawn, so the published fields always match the window. Until it is
 * dismissed, a welcome overlay takes the place of the chat. After that the panel shows channel
 * tabs, the selected channel's messages from AtlasWebSocket.messages, the online user list, and a
 * bottom row that depends on the connection and the channel. openDm() sets the target and the
 * channel and then opens the panel; send() routes the text by channel. scrollDelta is filled in
 * elsewhere and is consumed and zeroed every visible frame.
 */
package me.teldaren.atlasclient.menu;

import imgui.ImGui;
import imgui.flag.ImGuiInputTextFlags;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.UI;
import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.utils.Lang;

/**
 * The real-time chat panel (global, group and direct messages, online users). Its bounds are
 * published for MouseMixin, which routes the wheel into scrollDelta while the pointer is over it.
 * A welcome overlay covers it until dismissed.
 */
public class RTCPanel implements Renderable {
    private static RTCPanel instance;
    public static RTCPanel getInstance() {
        if (instance == null) instance = new RTCPanel();
        return instance;
    }

    /**
     * These keys name the tabs through "menu.rtc.channel." + key and are compared with each
     * message's channel().
     */
    private static final String[] CHANNELS = {"global", "dm", "group"};

    public boolean isVisible = false;
    public float panelX, panelY, panelWidth, panelHeight;
    public float scrollDelta = 0f;
    private boolean welcomeOverlayActive = true;
    private boolean firstFrame = true;
    private String channel = "global";
    /** The user direct messages go to; picked from the online list. */
    private String dmTarget;
    /**
     * Starting at -1 means the first visible frame never matches any message count, so it scrolls
     * to the bottom.
     */
    private int shownMessages = -1;
    private final ImString input = new ImString(256);

    public static void toggle(boolean visible) {
        RTCPanel panel = getInstance();
        panel.isVisible = visible;
        // Bringing the panel forward makes it draw above the menus that are already open.
        if (visible) ImguiLoader.bringToFront(panel);
    }

    /** Opens the panel on the direct messages with this user. */
    static void openDm(String user) {
        RTCPanel panel = getInstance();
        panel.dmTarget = user;
        panel.channel = "dm";
        toggle(true);
    }

    public boolean isWelcomeOverlayActive() {
        return welcomeOverlayActive;
    }

    public void dismissWelcomeOverlay() {
        welcomeOverlayActive = false;
    }

    @Override public String getName() { return "RTCPanel"; }

    @Override
    public void render() {
        // While hidden, firstFrame is reset so the next opening again runs the first-frame step.
        if (!isVisible) { firstFrame = true; return; }
        if (firstFrame) {
            firstFrame = false;
            Client.mc.field_1729.method_1610();
        }
        float sw = ImGui.getIO().getDisplaySizeX(), sh = ImGui.getIO().getDisplaySizeY();
        // The panel is capped at 560 x 520 and shrinks to keep 20 px margins. On a 1920 x 1080
        // display it is 560 x 520 at x = 1340 and y = 280.
        panelWidth = Math.min(560f, sw - 40f);
        panelHeight = Math.min(520f, sh - 40f);
        panelX = sw - panelWidth - 20f;
        panelY = (sh - panelHeight) * 0.5f;
        ImGui.setNextWindowPos(panelX, panelY);
        ImGui.setNextWindowSize(panelWidth, panelHeight);
        ImGui.begin("##atlas_rtc_panel", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove
                | ImGuiWindowFlags.NoSavedSettings | ImGuiWindowFlags.NoScrollWithMouse);
        boolean connected = RTCManager.isConnected();
        ModSettings.text(Lang.t("menu.rtc.title"), 1.2);
        ImGui.sameLine();
        ImGui.textDisabled(connected ? Lang.t("menu.chat.online") + ": " + AtlasWebSocket.onlineUsers.size() : Lang.t("menu.chat.disconnected"));
        ImGui.sameLine(panelWidth - 40f);
        if (UI.oceanCloseButton(24f, 1f)) toggle(false);
        if (welcomeOverlayActive) {
            drawWelcome();
            // The window is ended before the early return, so begin and end stay paired.
            ImGui.end();
            return;
        }
        for (String c : CHANNELS) {
            if (ImGui.selectable(Lang.t("menu.rtc.channel." + c), channel.equals(c), 0, 90f, 0f)) channel = c;
            ImGui.sameLine();
        }
        // Each tab is followed by sameLine(); newLine() closes the row so the lists start beneath
        // it.
        ImGui.newLine();

        float listW = 150f, bottom = 40f;
        // The height is whatever remains below the tabs, less 40 px kept for the input row; the
        // width leaves room for the 150-wide user list and spacing.
        ImGui.beginChild("##rtc_messages", panelWidth - listW - 24f, panelHeight - ImGui.getCursorPosY() - bottom, true,
                ImGuiWindowFlags.NoScrollWithMouse);
        for (AtlasWebSocket.Message m : AtlasWebSocket.messages) {
            // Only the channel is checked, so the dm tab shows every direct message regardless of
            // the picked user.
            if (!m.channel().equals(channel)) continue;
            float[] c = rgb(m.color());
            ImGui.textColored(c[0], c[1], c[2], 1f, m.from() + (m.to() != null ? " > " + m.to() : "") + ":");
            ImGui.sameLine();
            ImGui.textWrapped(m.text());
        }
        // New messages scroll to the bottom; the wheel (MouseMixin) moves the list.
        if (shownMessages != AtlasWebSocket.messages.size()) {
            shownMessages = AtlasWebSocket.messages.size();
            ImGui.setScrollHereY(1f);
        } else if (scrollDelta != 0f) ImGui.setScrollY(ImGui.getScrollY() - scrollDelta);
        scrollDelta = 0f;
        ImGui.endChild();
        ImGui.sameLine();
        ImGui.beginChild("##rtc_users", listW, panelHeight - ImGui.getCursorPosY() - bottom, true);
        ImGui.textDisabled(Lang.t("menu.chat.online"));
        for (String user : AtlasWebSocket.onlineUsers) {
            // Each "§" and the character after it are removed, and that stripped name is what gets
            // shown, compared and stored as dmTarget.
            String name = user.replaceAll("§.", "");
            if (ImGui.selectable(name, name.equals(dmTarget))) {
                dmTarget = name;
                channel = "dm";
            }
        }
        ImGui.endChild();

        if (!connected) {
            if (ImGui.button(Lang.t("menu.chat.connect"), 160f, 28f)) RTCManager.connect();
        } else if (channel.equals("group")) {
            ImGui.textDisabled(Lang.t("menu.rtc.group_read_only"));
        } else {
            String hint = channel.equals("dm") ? (dmTarget == null ? Lang.t("menu.rtc.pick_user") : "@" + dmTarget) : Lang.t("menu.rtc.say");
            ImGui.setNextItemWidth(panelWidth - 120f);
            boolean enter = ImGui.inputTextWithHint("##rtc_input", hint, input, ImGuiInputTextFlags.EnterReturnsTrue);
            ImGui.sameLine();
            // Enter or Send submits; whitespace-only input is ignored, and the text is trimmed
            // before sending.
            if ((ImGui.button(Lang.t("menu.support.send"), 80f, 0f) || enter) && !input.get().isBlank()) send(input.get().trim());
        }
        ImGui.end();
    }

    /** Sends as /rtc does: only while logged in, global chat or a direct message to the picked user. */
    private void send(String text) {
        // When not logged in, or in dm with no target, the method returns before clearing, so the
        // typed text is kept.
        if (!AuthManager.getInstance().isLoggedIn()) return;
        if (channel.equals("global")) AtlasWebSocket.sendGlobalChat(text);
        else if (dmTarget != null) AtlasWebSocket.sendEvent("dm", dmTarget, text);
        else return;
        input.set("");
    }

    /** In place of the chat, a short introduction until "Got it" (or Esc) dismisses it. */
    private void drawWelcome() {
        ImGui.setCursorPos(24f, panelHeight * 0.3f);
        ModSettings.text(Lang.t("menu.rtc.welcome_title"), 1.3);
        ImGui.setCursorPosX(24f);
        ImGui.pushTextWrapPos(panelWidth - 24f);
        ImGui.textWrapped(Lang.t("menu.rtc.welcome_text"));
        ImGui.popTextWrapPos();
        ImGui.setCursorPosX(24f);
        if (ImGui.button(Lang.t("menu.rtc.welcome_ok"), 140f, 30f)) dismissWelcomeOverlay();
    }

    /**
     * Parses the colour from the second character onward, so "#FF8000" gives 0xFF8000, which
     * becomes 1.0, about 0.502 and 0.0. A null, short or unparsable value throws a
     * RuntimeException that is caught, and the default colour is kept.
     */
    private static float[] rgb(String hex) {
        int c = 0x55FFFF;
        try {
            c = Integer.parseInt(hex.substring(1), 16);
        } catch (RuntimeException ignored) {
        }
        return new float[]{(c >> 16 & 255) / 255f, (c >> 8 & 255) / 255f, (c & 255) / 255f};
    }
}
