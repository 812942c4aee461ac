package me.teldaren.atlasclient.cosmetics;

import me.teldaren.atlasclient.rtc.RTCManager;

/**
 * Address of the community cosmetics (capes and HD skins): the HTTP side of the chat server.
 */
public final class CommunityCosmeticsService {
    private CommunityCosmeticsService() {
    }

    /** The chat server address with ws/wss turned into http/https and no trailing slash. */
    public static String base() {
        String url = RTCManager.getServerUrl();
        if (url == null) return "";
        return url.replaceFirst("^ws://", "http://").replaceFirst("^wss://", "https://").replaceAll("/+$", "");
    }
}
