/*
 * Shows a centred friends window listing the chat users who are online, in two passes: friends,
 * then everyone else. Each row has Message and Add/Remove buttons. toggle() keeps isVisible in
 * step with an AtlasSocialScreen host, so the game screen and the panel open and close together.
 * Friend changes go to the chat server as events, and FriendManager decides which pass a user
 * falls in. Message closes this window and opens RTCPanel on a direct message.
 */
package me.teldaren.atlasclient.menu;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.UI;
import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.friend.FriendManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_437;

/**
 * The friends screen. It is hosted by an AtlasSocialScreen, so the game treats it as a screen;
 * scrollDelta collects mouse-wheel movement (MouseMixin) for render() to consume. It lists the
 * Atlas chat users online, friends first; friends are added and removed through the chat server.
 */
public class SocialMenu implements Renderable {
    private static SocialMenu instance;
    public static SocialMenu getInstance() {
        if (instance == null) instance = new SocialMenu();
        return instance;
    }

    public boolean isVisible = false;
    public float scrollDelta = 0f;
    private final ImString name = new ImString(16);

    /**
     * Opening puts an AtlasSocialScreen over the current screen; closing returns to the screen it
     * was opened over. Asking for the current state changes nothing.
     */
    public static void toggle(boolean visible) {
        SocialMenu menu = getInstance();
        // Because an unchanged state returns at once, opening twice never stacks a second host
        // screen.
        if (menu.isVisible == visible) return;
        menu.isVisible = visible;
        // The screen is read before anything changes, so a new host remembers the screen it
        // covers.
        class_437 current = Client.mc.field_1755;
        if (visible) {
            ImguiLoader.bringToFront(menu);
            // If the host is already showing, only the flag and the draw order change.
            if (!(current instanceof AtlasSocialScreen)) Client.mc.method_1507(new AtlasSocialScreen(current));
        } else if (current instanceof AtlasSocialScreen host) {
            Client.mc.method_1507(host.parent());
        }
    }

    @Override public String getName() { return "SocialMenu"; }

    @Override
    public void render() {
        if (!isVisible) return;
        float sw = ImGui.getIO().getDisplaySizeX(), sh = ImGui.getIO().getDisplaySizeY();
        // Centred and capped at 620 x 480, with at least 20 px kept free on each side.
        float w = Math.min(620f, sw - 40f), h = Math.min(480f, sh - 40f);
        ImGui.setNextWindowPos((sw - w) * 0.5f, (sh - h) * 0.5f);
        ImGui.setNextWindowSize(w, h);
        ImGui.begin("##atlas_social", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoSavedSettings);
        ModSettings.text(Lang.t("menu.social"), 1.25);
        ImGui.sameLine(w - 40f);
        if (UI.oceanCloseButton(24f, 1f)) toggle(false);
        boolean connected = RTCManager.isConnected();
        // While disconnected, the rest of the window is still drawn; Add checks the connection
        // itself.
        if (!connected) {
            ImGui.textDisabled(Lang.t("menu.chat.disconnected"));
            if (ImGui.button(Lang.t("menu.chat.connect"), 160f, 28f)) RTCManager.connect();
        }
        ImGui.setNextItemWidth(w - 140f);
        ImGui.inputTextWithHint("##friend_name", Lang.t("menu.social.name"), name);
        ImGui.sameLine();
        // The button comes first in the condition, so it is drawn every frame; a click does
        // nothing while disconnected or when the name is blank.
        if (ImGui.button(Lang.t("menu.social.add"), 100f, 0f) && connected && !name.get().isBlank()) {
            AtlasWebSocket.sendEvent("friend_add", name.get().trim());
            name.set("");
        }
        ImGui.beginChild("##social_list", 0f, 0f, true, ImGuiWindowFlags.NoScrollWithMouse);
        // Both passes read the same list: pass 0 keeps users who are friends and pass 1 keeps the
        // rest, so each user lands in exactly one section.
        for (int pass = 0; pass < 2; pass++) {
            ImGui.textDisabled(Lang.t(pass == 0 ? "menu.social.friends_online" : "menu.social.others_online"));
            for (String user : AtlasWebSocket.onlineUsers) {
                String n = user.replaceAll("§.", "");
                boolean friend = FriendManager.getInstance().isFriend(n);
                if (friend != (pass == 0)) continue;
                // Scoping by name keeps each row's Message and Add/Remove buttons distinct from
                // those in other rows.
                ImGui.pushID(n);
                ImGui.text(n);
                ImGui.sameLine(w - 250f);
                if (ImGui.button(Lang.t("menu.social.message"), 100f, 0f)) {
                    // Closing first returns the game to the parent screen, and then the chat panel
                    // opens on top of it.
                    toggle(false);
                    RTCPanel.openDm(n);
                }
                ImGui.sameLine();
                if (ImGui.button(Lang.t(friend ? "menu.social.remove" : "menu.social.add"), 100f, 0f))
                    AtlasWebSocket.sendEvent(friend ? "friend_remove" : "friend_add", n);
                ImGui.popID();
            }
            ImGui.spacing();
        }
        // The wheel delta is applied inside the child list, whose own mouse scrolling is off, and
        // then zeroed so it counts once.
        if (scrollDelta != 0f) ImGui.setScrollY(ImGui.getScrollY() - scrollDelta);
        scrollDelta = 0f;
        ImGui.endChild();
        ImGui.end();
    }
}
