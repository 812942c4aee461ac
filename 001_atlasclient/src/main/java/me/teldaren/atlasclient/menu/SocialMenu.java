package me.teldaren.atlasclient.menu;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;

import net.minecraft.class_437;

/**
 * The friends screen. It is hosted by an AtlasSocialScreen, so the game treats it as a screen;
 * scrollDelta collects mouse-wheel movement (MouseMixin) for render() to consume.
 */
public class SocialMenu implements Renderable {
    private static SocialMenu instance;
    public static SocialMenu getInstance() {
        if (instance == null) instance = new SocialMenu();
        return instance;
    }

    public boolean isVisible = false;
    public float scrollDelta = 0f;

    /**
     * Opening puts an AtlasSocialScreen over the current screen; closing returns to the screen it
     * was opened over. Asking for the current state changes nothing.
     */
    public static void toggle(boolean visible) {
        SocialMenu menu = getInstance();
        if (menu.isVisible == visible) return;
        menu.isVisible = visible;
        class_437 current = Client.mc.field_1755;
        if (visible) {
            ImguiLoader.bringToFront(menu);
            if (!(current instanceof AtlasSocialScreen)) Client.mc.method_1507(new AtlasSocialScreen(current));
        } else if (current instanceof AtlasSocialScreen host) {
            Client.mc.method_1507(host.parent());
        }
    }

    @Override public String getName() { return "SocialMenu"; }

    @Override
    public void render() {
        if (!isVisible) return;
        // PENDING
    }
}
