package me.teldaren.atlasclient.menu;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;

import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuBackgroundManager;
import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.utils.Lang;

/**
 * Settings page of one mod (the General tab holds GeneralSettings). The page is the mod's own
 * renderSettings(); other mods get a way back to the mod list.
 */
public class ModSettings implements Renderable {
    private static ModSettings instance;
    public static ModSettings getInstance() {
        if (instance == null) instance = new ModSettings();
        return instance;
    }

    public boolean isVisible = false;
    public Mod mod;

    public static void toggle(boolean visible) {
        getInstance().isVisible = visible;
    }

    /** A line of text at the given multiple of the current font size. */
    public static void text(String text, double scale) {
        ImGui.setWindowFontScale((float) scale);
        ImGui.text(text);
        ImGui.setWindowFontScale(1f);
    }

    @Override public String getName() { return "ModSettings"; }

    @Override
    public void render() {
        if (!isVisible || mod == null) return;
        ImGui.setNextWindowPos(MenuLayout.stackedMenuX(), MenuLayout.stackedMainPanelY());
        ImGui.setNextWindowSize(MenuLayout.MENU_MAIN_WIDTH, MenuLayout.stackedMainPanelHeight());
        ImGui.begin("##atlas_mod_settings", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoSavedSettings);
        if (!(mod instanceof GeneralSettings) && ImGui.button(Lang.t("menu.back"))) {
            isVisible = false;
            // Opened from a HUD element's cog the page stands alone, and Back just closes it.
            if (SideMenu.getInstance().isVisible) ModMenu.toggle(true);
        }
        text(mod.getName(), 1.25);
        mod.renderSettings();
        if (mod instanceof GeneralSettings general) {
            // The menu background is picked from the images in the backgrounds folder, and the
            // theme follows the colour settings while this page is open.
            ImGui.spacing();
            if (ImGui.beginCombo(Lang.t("menu.background") + "##atlas_bg", general.backgroundFile.getValue().isEmpty() ? "none" : general.backgroundFile.getValue())) {
                for (String name : MenuBackgroundManager.listBackgrounds())
                    if (ImGui.selectable(name, name.equals(general.backgroundFile.getValue()))) general.backgroundFile.setValue(name);
                ImGui.endCombo();
            }
            ImguiLoader.reapplyTheme();
        }
        ImGui.end();
    }
}
