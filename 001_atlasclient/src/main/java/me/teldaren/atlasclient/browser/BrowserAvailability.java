package me.teldaren.atlasclient.browser;

import me.teldaren.atlasclient.utils.BrowserUtils;

/**
 * Whether the in-game browser can be used: the embedded browser mod is present and the internal
 * browser setting is on.
 */
public final class BrowserAvailability {
    private static Boolean modPresent;

    private BrowserAvailability() {
    }

    public static boolean isAvailable() {
        if (modPresent == null) modPresent = BrowserUtils.isMcefAvailable();
        return modPresent && BrowserUtils.isInternalBrowserEnabled();
    }
}
