package me.teldaren.atlasclient.menu;

import imgui.ImGui;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.MenuOverlayRenderable;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.ToastManager;

/**
 * The root Atlas menu: while it is visible the screen is dimmed and the side menu with its tab
 * panels is shown above it.
 */
public class FirstMenu implements Renderable {
    private static FirstMenu instance;
    public static FirstMenu getInstance() {
        if (instance == null) instance = new FirstMenu();
        return instance;
    }

    public boolean isVisible = false;
    private boolean firstFrame = true;
    private long openTime = 0L;

    /**
     * Opening shows the side menu on its selected tab; closing closes every menu it hosts and
     * saves what was changed in them.
     */
    public static void toggle(boolean visible) {
        if (visible) openMenuAndPanels();
        else {
            boolean wasOpen = getInstance().isVisible || SideMenu.getInstance().isVisible;
            closeAllMenus();
            if (wasOpen && Client.configManager() != null) Client.configManager().saveConfig();
        }
    }

    /**
     * Puts the menus, the pause menu, the logo overlay and the toasts into ImGui's render stack once
     * at start; each draws only while it is shown.
     */
    public static void registerMenus() {
        for (Renderable r : new Renderable[]{MenuOverlayRenderable.getInstance(), ToastManager.getInstance(), getInstance(),
                SideMenu.getInstance(), ModMenu.getInstance(), ModSettings.getInstance(), ProfilesMenu.getInstance(),
                ChatMenu.getInstance(), CosmeticsPanel.getInstance(), SupportMenu.getInstance(), SocialMenu.getInstance(),
                RTCPanel.getInstance(), AtlasPauseMenu.getInstance()})
            ImguiLoader.addRenderable(r);
    }

    /** Shows this menu and the side menu, which opens the panel of its selected tab. */
    public static void openMenuAndPanels() {
        FirstMenu fm = getInstance();
        fm.isVisible = true;
        ImguiLoader.bringToFront(fm);
        SideMenu.openAndNavigate(SideMenu.getInstance().selectedWindow);
    }

    /** Hides this menu, the side menu and its tab panels. */
    public static void closeAllMenus() {
        getInstance().isVisible = false;
        SideMenu.getInstance().isVisible = false;
        SideMenu.hideAllPanels();
    }

    @Override public String getName() { return "FirstMenu"; }

    /** Dims the screen behind the menus, fading in over 220 ms, and frees the cursor on opening. */
    @Override
    public void render() {
        if (!isVisible) { firstFrame = true; return; }
        if (firstFrame) {
            firstFrame = false;
            openTime = System.currentTimeMillis();
            Client.mc.field_1729.method_1610();
        }
        float a = (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(openTime, 220));
        ImGui.getBackgroundDrawList().addRectFilled(0, 0, ImGui.getIO().getDisplaySizeX(), ImGui.getIO().getDisplaySizeY(),
                MenuColors.overlayBg(0.55f * a));
    }
}
