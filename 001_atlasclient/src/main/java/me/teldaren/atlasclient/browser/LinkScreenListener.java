package me.teldaren.atlasclient.browser;

/**
 * Opens the links of the confirm-link screen in a browser tab.
 */
public final class LinkScreenListener {
    private LinkScreenListener() {
    }

    public static void register() {
        // PENDING
    }
}
