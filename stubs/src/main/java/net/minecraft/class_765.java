package net.minecraft;

/** Stand-in for Minecraft's client.render.LightmapTextureManager (class_765): draws nothing. */
public class class_765 {
    /** update */
    public void method_3313(float tickProgress) { }
}
