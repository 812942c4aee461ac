/*
 * A single lazily created support panel that stays hidden until open() sets isVisible, then draws
 * a fixed, undecorated ImGui window each frame in MenuLayout's stacked main-panel slot. Pressing
 * send trims the typed text and either sets a status explaining why nothing went out, or passes
 * the text to AtlasWebSocket.sendEvent, clears the buffer and sets the sent status. The last
 * status stays beside the button until a later press replaces it.
 */
package me.teldaren.atlasclient.menu;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.utils.Lang;

/**
 * The "Support" tab, with a text input; while it is visible game key bindings are not read. The
 * message goes to the Atlas chat server as a support event.
 */
public class SupportMenu implements Renderable {
    private static SupportMenu instance;
    public static SupportMenu getInstance() {
        if (instance == null) instance = new SupportMenu();
        return instance;
    }

    public boolean isVisible = false;
    /**
     * ImGui writes the typed text into this buffer, created with a capacity of 2000.
     */
    private final ImString message = new ImString(2000);
    private String status = "";

    public void open() {
        isVisible = true;
    }

    @Override public String getName() { return "SupportMenu"; }

    @Override
    public void render() {
        if (!isVisible) return;
        ImGui.setNextWindowPos(MenuLayout.stackedMenuX(), MenuLayout.stackedMainPanelY());
        ImGui.setNextWindowSize(MenuLayout.MENU_MAIN_WIDTH, MenuLayout.stackedMainPanelHeight());
        ImGui.begin("##atlas_support", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoSavedSettings);
        ModSettings.text(Lang.t("tab.support"), 1.25);
        ImGui.textWrapped(Lang.t("menu.support.hint"));
        ImGui.inputTextMultiline("##support_message", message, MenuLayout.MENU_MAIN_WIDTH - 30f, 220f);
        if (ImGui.button(Lang.t("menu.support.send"), 180f, 32f)) {
            String text = message.get().trim();
            // Whitespace-only input counts as empty, and the connection check comes only after it;
            // in both refusal cases the typed message is kept.
            if (text.isEmpty()) status = Lang.t("menu.support.empty");
            else if (!RTCManager.isConnected()) status = Lang.t("menu.support.not_connected");
            else {
                AtlasWebSocket.sendEvent("support", text);
                message.set("");
                status = Lang.t("menu.support.sent");
            }
        }
        // Status starts empty, so nothing shows beside the button before the first press.
        if (!status.isEmpty()) {
            ImGui.sameLine();
            ImGui.textDisabled(status);
        }
        ImGui.end();
    }
}
