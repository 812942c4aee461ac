// Stand-in for blaze3d (com.mojang.blaze3d.pipeline.RenderPipeline): a named render pipeline.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) { this.location = location; }

    public String getLocation() { return location; }

    @Override public String toString() { return location; }
}
