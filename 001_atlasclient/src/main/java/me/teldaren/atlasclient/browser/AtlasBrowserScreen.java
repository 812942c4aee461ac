package me.teldaren.atlasclient.browser;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;

/**
 * The in-game browser screen, and the picture-in-picture state shared with the HUD.
 */
public class AtlasBrowserScreen extends class_437 {
    public static boolean pipActive = false;
    public static boolean pipInteracting = false;
    public static int pipX = 10;
    public static int pipY = 10;
    public static int pipW = 320;
    public static int pipH = 180;
    public static AtlasBrowserScreen currentInstance;

    private static TabManager tabManager;

    public AtlasBrowserScreen() {
        super(class_2561.method_43470("Atlas Browser"));
        currentInstance = this;
        // The full browser and the PiP never show at once.
        pipActive = false;
    }

    /** Never null: created on first use. */
    public static synchronized TabManager getTabManager() {
        if (tabManager == null) tabManager = new TabManager();
        return tabManager;
    }

    public static class_2960 getBrowserTextureIdentifierStatic(TabManager.Browser browser) {
        return browser != null ? browser.textureId() : null;
    }

    public static boolean isBrowserTextureReady(TabManager.Browser browser) {
        return browser != null && browser.textureReady();
    }

    /** Object-typed, so that mixins need not link the browser types. */
    public static class_2960 getBrowserTextureIdentifierFromObject(Object browser) {
        return browser instanceof TabManager.Browser b ? getBrowserTextureIdentifierStatic(b) : null;
    }

    public static boolean isBrowserTextureReadyFromObject(Object browser) {
        return browser instanceof TabManager.Browser b && isBrowserTextureReady(b);
    }
}
