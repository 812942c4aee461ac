package me.teldaren.atlasclient.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the in-game browser; the last one added is the current one.
 */
public class TabManager {
    private final List<BrowserTab> tabs = new ArrayList<>();
    private int current = -1;

    /** The browser of a tab (provided by the optional embedded browser mod). */
    public interface Browser {
        void sendMouseWheel(int x, int y, double amount, int modifiers);
    }

    public static class BrowserTab {
        public final String url;
        /** Null until the embedded browser has opened the page. */
        public Browser browser;

        public BrowserTab(String url) {
            this.url = url;
        }
    }

    public void addTab(String url) {
        tabs.add(new BrowserTab(url));
        current = tabs.size() - 1;
        // PENDING
    }

    /** Null when there is no tab. */
    public BrowserTab getCurrent() {
        return current >= 0 && current < tabs.size() ? tabs.get(current) : null;
    }
}
