package me.teldaren.atlasclient.worldeditcui.render;

/**
 * Draws with the game's own render layers; always available.
 */
public class VanillaPipelineProvider implements PipelineProvider {
    @Override
    public boolean available() {
        return true;
    }
}
