/*
 * Lists the HUD layout profiles that UILayoutManager knows and marks the current one. Clicking a
 * row makes that profile current and loads it; the three buttons below act on the current profile.
 * Mouse-wheel scrolling by ImGui is turned off, so the only scroll source is scrollY, which other
 * code changes and render() clamps and applies at the end of each frame.
 */
package me.teldaren.atlasclient.menu;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;

import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.UILayoutManager;
import me.teldaren.atlasclient.utils.Lang;

/**
 * The "Profiles" tab: HUD layout profiles through UILayoutManager. scrollY is moved by the mouse
 * wheel (MouseMixin) while the tab is visible.
 */
public class ProfilesMenu implements Renderable {
    private static ProfilesMenu instance;
    public static ProfilesMenu getInstance() {
        if (instance == null) instance = new ProfilesMenu();
        return instance;
    }

    public boolean isVisible = false;
    public float scrollY = 0f;

    public static void toggle(boolean visible) {
        getInstance().isVisible = visible;
    }

    @Override public String getName() { return "ProfilesMenu"; }

    @Override
    public void render() {
        if (!isVisible) return;
        ImGui.setNextWindowPos(MenuLayout.stackedMenuX(), MenuLayout.stackedMainPanelY());
        ImGui.setNextWindowSize(MenuLayout.MENU_MAIN_WIDTH, MenuLayout.stackedMainPanelHeight());
        ImGui.begin("##atlas_profiles", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove
                | ImGuiWindowFlags.NoSavedSettings | ImGuiWindowFlags.NoScrollWithMouse);
        ModSettings.text(Lang.t("tab.profiles"), 1.25);
        ImGui.textDisabled(Lang.t("menu.profiles.hint"));
        ImGui.separator();
        String current = UILayoutManager.getCurrentProfileName();
        for (String name : UILayoutManager.getProfileNames()) {
            boolean sel = name.equals(current);
            ImGui.pushFont(ImguiLoader.getDosisFont20());
            // The "##profile_" suffix keeps the row's ID the same whether or not the
            // current-profile marker is appended to its label.
            if (ImGui.selectable(name + (sel ? "  -  " + Lang.t("menu.profiles.current") : "") + "##profile_" + name, sel, 0, 0f, 32f)) {
                // The name must be set first, because loadCurrentLayout() loads whichever profile
                // is current.
                UILayoutManager.setCurrentProfileName(name);
                UILayoutManager.loadCurrentLayout();
            }
            ImGui.popFont();
        }
        ImGui.separator();
        // Passes the current profile's name, which is read before the list is drawn this frame.
        if (ImGui.button(Lang.t("menu.profiles.save"), 180f, 32f)) UILayoutManager.createProfile(current);
        ImGui.sameLine();
        if (ImGui.button(Lang.t("menu.profiles.load"), 180f, 32f)) UILayoutManager.loadCurrentLayout();
        ImGui.sameLine();
        if (ImGui.button(Lang.t("menu.profiles.reset"), 180f, 32f)) UILayoutManager.resetCurrentLayout();
        // scrollY is the wheel-driven offset (MouseMixin), kept within the content.
        scrollY = Math.max(0f, Math.min(scrollY, ImGui.getScrollMaxY()));
        ImGui.setScrollY(scrollY);
        ImGui.end();
    }
}
