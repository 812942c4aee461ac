package me.teldaren.atlasclient.menu;

import me.teldaren.atlasclient.gui.Renderable;

/**
 * The "Support" tab, with a text input; while it is visible game key bindings are not read.
 */
public class SupportMenu implements Renderable {
    private static SupportMenu instance;
    public static SupportMenu getInstance() {
        if (instance == null) instance = new SupportMenu();
        return instance;
    }

    public boolean isVisible = false;

    public void open() {
        isVisible = true;
    }

    @Override public String getName() { return "SupportMenu"; }

    @Override
    public void render() {
        if (!isVisible) return;
        // PENDING
    }
}
