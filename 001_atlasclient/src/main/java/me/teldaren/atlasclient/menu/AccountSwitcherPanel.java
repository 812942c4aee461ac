package me.teldaren.atlasclient.menu;

import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;

/**
 * The ImGui account switcher opened from the multiplayer overlay's account widget. While it is
 * open the title and multiplayer screens are left to it.
 */
public class AccountSwitcherPanel implements Renderable {
    private static final AccountSwitcherPanel INSTANCE = new AccountSwitcherPanel();
    private static boolean open;

    public static boolean isOpen() {
        return open;
    }

    public static void open(boolean value) {
        open = value;
        if (value) ImguiLoader.bringToFront(INSTANCE);
        else ImguiLoader.queueRemove(INSTANCE);
    }

    @Override public String getName() { return "AccountSwitcherPanel"; }

    @Override
    public void render() {
        if (!open) return;
        // PENDING
    }
}
