package me.teldaren.atlasclient.worldeditcui.render;

import me.teldaren.atlasclient.api.helpers.RenderLayerHelper;

import net.minecraft.class_1921;

/**
 * A way of drawing the selection; the first available one in the list is used.
 */
public interface PipelineProvider {
    boolean available();

    /** The layer the selection's lines go into. */
    default class_1921 lineLayer() {
        return RenderLayerHelper.lines();
    }
}
