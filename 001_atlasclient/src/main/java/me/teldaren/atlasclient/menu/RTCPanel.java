package me.teldaren.atlasclient.menu;

import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;

/**
 * The real-time chat panel (global, group and direct messages, online users). Its bounds are
 * published for MouseMixin, which routes the wheel into scrollDelta while the pointer is over it.
 * A welcome overlay covers it until dismissed.
 */
public class RTCPanel implements Renderable {
    private static RTCPanel instance;
    public static RTCPanel getInstance() {
        if (instance == null) instance = new RTCPanel();
        return instance;
    }

    public boolean isVisible = false;
    public float panelX, panelY, panelWidth, panelHeight;
    public float scrollDelta = 0f;
    private boolean welcomeOverlayActive = true;

    public static void toggle(boolean visible) {
        RTCPanel panel = getInstance();
        panel.isVisible = visible;
        if (visible) ImguiLoader.bringToFront(panel);
    }

    public boolean isWelcomeOverlayActive() {
        return welcomeOverlayActive;
    }

    public void dismissWelcomeOverlay() {
        welcomeOverlayActive = false;
    }

    @Override public String getName() { return "RTCPanel"; }

    @Override
    public void render() {
        if (!isVisible) return;
        // PENDING
    }
}
