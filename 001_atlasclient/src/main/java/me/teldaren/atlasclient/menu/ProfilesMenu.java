package me.teldaren.atlasclient.menu;

import me.teldaren.atlasclient.gui.Renderable;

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
        // PENDING
    }
}
