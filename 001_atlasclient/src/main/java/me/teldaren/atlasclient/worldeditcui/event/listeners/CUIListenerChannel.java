package me.teldaren.atlasclient.worldeditcui.event.listeners;

import me.teldaren.atlasclient.worldeditcui.AtlasCUINetworking;
import me.teldaren.atlasclient.worldeditcui.WorldEditCUI;

/**
 * Turns the CUI messages from the server into the controller's selection.
 */
public class CUIListenerChannel {
    private final WorldEditCUI controller;

    public CUIListenerChannel(WorldEditCUI controller) {
        this.controller = controller;
    }

    public void onMessage(AtlasCUINetworking.CUIMessage message) {
        // PENDING
    }
}
