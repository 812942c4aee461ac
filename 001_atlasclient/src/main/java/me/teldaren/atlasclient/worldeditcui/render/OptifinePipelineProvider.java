package me.teldaren.atlasclient.worldeditcui.render;

/**
 * Used while OptiFine (or its Fabric port) is loaded, whose shaders need their own pipeline.
 */
public class OptifinePipelineProvider implements PipelineProvider {
    private Boolean present;

    @Override
    public boolean available() {
        if (present == null) {
            try {
                Class.forName("net.optifine.Config", false, getClass().getClassLoader());
                present = true;
            } catch (Throwable t) {
                present = false;
            }
        }
        return present;
    }
}
