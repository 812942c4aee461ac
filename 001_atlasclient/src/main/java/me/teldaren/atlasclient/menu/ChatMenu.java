package me.teldaren.atlasclient.menu;

import me.teldaren.atlasclient.gui.Renderable;

/**
 * The "Chat" tab.
 */
public class ChatMenu implements Renderable {
    private static ChatMenu instance;
    public static ChatMenu getInstance() {
        if (instance == null) instance = new ChatMenu();
        return instance;
    }

    public boolean isVisible = false;

    public static void toggle(boolean visible) {
        getInstance().isVisible = visible;
    }

    @Override public String getName() { return "ChatMenu"; }

    @Override
    public void render() {
        if (!isVisible) return;
        // PENDING
    }
}
