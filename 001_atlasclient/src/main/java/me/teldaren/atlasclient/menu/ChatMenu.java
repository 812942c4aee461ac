/*
 * Draws the chat tab in the stacked menu's main panel area. Each frame it reads the connection
 * state and RTCSettings from RTCManager and offers connect or disconnect. It can also hide
 * FirstMenu and open RTCPanel or SocialMenu instead. Every settings edit sets a changed flag, and
 * at the end of the frame RTCManager.updateSettings is called at most once.
 */
package me.teldaren.atlasclient.menu;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;

import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.RTCSettings;
import me.teldaren.atlasclient.utils.Lang;

/**
 * The "Chat" tab: the Atlas chat connection, where its messages show and its colour, with the
 * ways into the chat panel and the friends screen. Changes are saved as /rtc saves them.
 */
public class ChatMenu implements Renderable {
    private static ChatMenu instance;
    public static ChatMenu getInstance() {
        if (instance == null) instance = new ChatMenu();
        return instance;
    }

    public boolean isVisible = false;
    /**
     * The chat colour as RGB in 0..1 for the colour picker, refilled from chatColorHex every
     * frame.
     */
    private final float[] color = new float[3];

    public static void toggle(boolean visible) {
        getInstance().isVisible = visible;
    }

    @Override public String getName() { return "ChatMenu"; }

    @Override
    public void render() {
        if (!isVisible) return;
        ImGui.setNextWindowPos(MenuLayout.stackedMenuX(), MenuLayout.stackedMainPanelY());
        ImGui.setNextWindowSize(MenuLayout.MENU_MAIN_WIDTH, MenuLayout.stackedMainPanelHeight());
        ImGui.begin("##atlas_chat_menu", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoSavedSettings);
        ModSettings.text(Lang.t("tab.chat"), 1.25);
        // Read once, so the status label, the button label and the button's action all agree
        // within a frame.
        boolean connected = RTCManager.isConnected();
        ImGui.text(Lang.t(connected ? "menu.chat.connected" : "menu.chat.disconnected") + "  " + RTCManager.getServerUrl());
        if (connected) ImGui.textDisabled(Lang.t("menu.chat.online") + ": " + AtlasWebSocket.onlineUsers.size());
        if (ImGui.button(Lang.t(connected ? "menu.chat.disconnect" : "menu.chat.connect"), 180f, 32f)) {
            if (connected) RTCManager.disconnect();
            else RTCManager.connect();
        }
        ImGui.sameLine();
        if (ImGui.button(Lang.t("menu.chat.open_panel"), 180f, 32f)) {
            FirstMenu.toggle(false);
            RTCPanel.toggle(true);
        }
        ImGui.sameLine();
        if (ImGui.button(Lang.t("menu.chat.friends"), 180f, 32f)) {
            FirstMenu.toggle(false);
            SocialMenu.toggle(true);
        }
        ImGui.separator();
        RTCSettings s = RTCManager.getSettings();
        boolean changed = false;
        // checkbox returns true on the click frame. hideMessages is flipped here, and the other
        // options go through their own toggle methods.
        if (ImGui.checkbox(Lang.t("menu.chat.hide_messages"), s.hideMessages)) { s.hideMessages = !s.hideMessages; changed = true; }
        if (ImGui.checkbox(Lang.t("menu.chat.global_in_mc"), s.globalShowInMcChat)) { s.toggleGlobalMcChat(); changed = true; }
        if (ImGui.checkbox(Lang.t("menu.chat.dm_in_mc"), s.dmShowInMcChat)) { s.toggleDmMcChat(); changed = true; }
        if (ImGui.checkbox(Lang.t("menu.chat.group_in_mc"), s.groupShowInMcChat)) { s.toggleGroupMcChat(); changed = true; }
        if (ImGui.checkbox(Lang.t("menu.chat.presence_in_mc"), s.presenceShowInMcChat)) { s.togglePresenceMcChat(); changed = true; }
        // For example, "#3366FF" gives 0x3366FF, so color becomes {0.2, 0.4, 1.0}.
        int rgb = parseHex(s.chatColorHex);
        color[0] = (rgb >> 16 & 255) / 255f; color[1] = (rgb >> 8 & 255) / 255f; color[2] = (rgb & 255) / 255f;
        // The colour is sent when the picker is let go, as /rtc renk does.
        if (ImGui.colorEdit3(Lang.t("menu.chat.color"), color)) {
            // Converted back to hex with rounding: 0.2 * 255 = 51 gives "33", so the colour
            // survives the next frame's re-read.
            s.chatColorHex = String.format("#%02X%02X%02X", Math.round(color[0] * 255), Math.round(color[1] * 255), Math.round(color[2] * 255));
        }
        // This refers to the colorEdit3 just above and is true only on the frame the edit ends.
        // The hex is stored on every drag step but saved and broadcast only then.
        if (ImGui.isItemDeactivatedAfterEdit()) {
            changed = true;
            if (connected) AtlasWebSocket.sendEvent("color_change", s.chatColorHex);
        }
        if (changed) RTCManager.updateSettings(s);
        ImGui.end();
    }

    /**
     * Text that is not hex, or a null value, throws and falls back to RTCSettings.DEFAULT_COLOR
     * with its leading '#' removed. For example, "zz" gives the default.
     */
    private static int parseHex(String hex) {
        try {
            return Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
        } catch (RuntimeException e) {
            return Integer.parseInt(RTCSettings.DEFAULT_COLOR.substring(1), 16);
        }
    }
}
