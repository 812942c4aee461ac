package me.teldaren.atlasclient.worldeditcui.event.listeners;

import java.util.List;

import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.worldeditcui.WorldEditCUI;
import me.teldaren.atlasclient.worldeditcui.render.PipelineProvider;

import net.minecraft.class_310;

/**
 * Draws the controller's selection on each world render with the first available pipeline.
 */
public class CUIListenerWorldRender {
    private final WorldEditCUI controller;
    private final class_310 client;
    private final List<PipelineProvider> pipelines;

    public CUIListenerWorldRender(WorldEditCUI controller, class_310 client, List<PipelineProvider> pipelines) {
        this.controller = controller;
        this.client = client;
        this.pipelines = pipelines;
    }

    public void onRender(WorldRenderEvent event) {
        // PENDING
    }
}
