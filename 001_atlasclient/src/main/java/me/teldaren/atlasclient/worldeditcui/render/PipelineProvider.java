package me.teldaren.atlasclient.worldeditcui.render;

/**
 * A way of drawing the selection; the first available one in the list is used.
 */
public interface PipelineProvider {
    boolean available();
}
