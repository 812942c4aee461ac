/*
 * Gates HUD drawing on the client's own menus, the current game screen and GeneralSettings
 * toggles. As a side effect, it sets the ImGui window border to 1 while any of those menus is open
 * and to 0 otherwise.
 */
package me.teldaren.atlasclient.api.util;

import imgui.ImGui;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.menu.ChatMenu;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.ProfilesMenu;
import me.teldaren.atlasclient.menu.SideMenu;
import me.teldaren.atlasclient.mod.GeneralSettings;

import net.minecraft.class_408;
import net.minecraft.class_490;

/**
 * Utility class for rendering and HUD visibility checks.
 */
public class RenderUtils {

    /**
     * Checks if any of the client's menus is currently visible.
     */
    private static boolean isAtlasMenuVisible() {
        return FirstMenu.getInstance().isVisible
            || ModMenu.getInstance().isVisible
            || SideMenu.getInstance().isVisible
            || ModSettings.getInstance().isVisible
            || ProfilesMenu.getInstance().isVisible
            || ChatMenu.getInstance().isVisible;
    }

    /**
     * Checks if HUD elements should be rendered based on current screen and settings.
     */
    public static boolean isRenderable() {
        // The border update runs before every early return, so it applies on each call whatever
        // the result.
        if (isAtlasMenuVisible()) {
            ImGui.getStyle().setWindowBorderSize(1.0f);
        } else {
            ImGui.getStyle().setWindowBorderSize(0.0f);
        }
        // With no field_1724 value, rendering continues only while a client menu is open.
        if (Client.mc.field_1724 == null && !isAtlasMenuVisible()) return false;
        GeneralSettings gs = Client.modManager().getMod(GeneralSettings.class);
        // A missing GeneralSettings mod leaves no toggles to honour, so everything renders.
        if (gs == null) return true;
        if (Client.mc.field_1755 instanceof class_408 && !gs.showInChat.isEnabled()) return false;
        if (Client.mc.field_1755 instanceof class_490 && !gs.showInInventory.isEnabled()) return false;
        // Any other open screen hides the HUD unless a client menu is also showing.
        if (Client.mc.field_1755 != null && !(Client.mc.field_1755 instanceof class_490) && !(Client.mc.field_1755 instanceof class_408) && !isAtlasMenuVisible()) return false;
        if (Client.mc.field_1690.field_1842) return false;
        return true;
    }
}
