package net.minecraft;

/** Stand-in for Minecraft's world.BlockRenderView (class_1920): called members only. */
public interface class_1920 extends class_1922 {
    /** getLightLevel */
    int method_8314(class_1944 type, class_2338 pos);
}
