package me.teldaren.atlasclient.menu;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.Mod;

/**
 * The "Mods" tab: every registered mod with its icon, an on/off box, its description and a cog
 * that opens its settings page.
 */
public class ModMenu implements Renderable {
    private static ModMenu instance;
    public static ModMenu getInstance() {
        if (instance == null) instance = new ModMenu();
        return instance;
    }

    public boolean isVisible = false;

    public static void toggle(boolean visible) {
        getInstance().isVisible = visible;
    }

    @Override public String getName() { return "ModMenu"; }

    @Override
    public void render() {
        if (!isVisible || Client.modManager() == null) return;
        ImGui.setNextWindowPos(MenuLayout.stackedMenuX(), MenuLayout.stackedMainPanelY());
        ImGui.setNextWindowSize(MenuLayout.MENU_MAIN_WIDTH, MenuLayout.stackedMainPanelHeight());
        ImGui.begin("##atlas_mod_menu", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoSavedSettings);
        for (Mod mod : Client.modManager().getMods()) {
            // GeneralSettings has its own tab and is never switched off.
            if (mod instanceof GeneralSettings) continue;
            ImGui.pushID(mod.getClass().getName());
            ImGui.pushFont(ImguiLoader.getFontAwesome20());
            ImGui.text(mod.getIcon() != null ? mod.getIcon() : " ");
            ImGui.popFont();
            ImGui.sameLine();
            if (ImGui.checkbox(mod.getName(), mod.isEnabled())) mod.toggle();
            ImGui.sameLine();
            ImGui.textDisabled(mod.getDescription());
            ImGui.sameLine(ImGui.getWindowWidth() - 44f);
            if (ImguiLoader.iconButton("\uf013", 26f, 26f)) {
                ModSettings.getInstance().mod = mod;
                isVisible = false;
                ModSettings.getInstance().isVisible = true;
            }
            ImGui.popID();
        }
        ImGui.end();
    }
}
