package me.teldaren.atlasclient.browser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2960;

/**
 * The tabs of the in-game browser; the last one added is the current one.
 */
public class TabManager {
    private final List<BrowserTab> tabs = new ArrayList<>();
    private int current = -1;

    /** The browser of a tab (provided by the optional embedded browser mod). */
    public interface Browser {
        void sendMouseWheel(int x, int y, double amount, int modifiers);

        /** The texture the page is drawn into. */
        class_2960 textureId();

        /** True once a first frame has been drawn into that texture. */
        boolean textureReady();
    }

    /** Opens a page in the embedded browser; set by that mod's glue, null while it is absent. */
    public static Function<String, Browser> browserFactory;

    public static class BrowserTab {
        public final String url;
        /** Null until the embedded browser has opened the page. */
        public Browser browser;

        public BrowserTab(String url) {
            this.url = url;
        }
    }

    public void addTab(String url) {
        BrowserTab tab = new BrowserTab(url);
        if (browserFactory != null) tab.browser = browserFactory.apply(url);
        tabs.add(tab);
        current = tabs.size() - 1;
    }

    /** Null when there is no tab. */
    public BrowserTab getCurrent() {
        return current >= 0 && current < tabs.size() ? tabs.get(current) : null;
    }
}
