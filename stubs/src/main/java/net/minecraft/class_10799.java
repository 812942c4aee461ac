package net.minecraft;

/** Stand-in for Minecraft's client.gl.RenderPipelines (class_10799): called members only. */
public class class_10799 {
    /** GUI_TEXTURED */
    public static final com.mojang.blaze3d.pipeline.RenderPipeline field_56883 = new com.mojang.blaze3d.pipeline.RenderPipeline("minecraft:pipeline/gui_textured");
}
