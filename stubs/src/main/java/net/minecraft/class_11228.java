package net.minecraft;

/** Stand-in for Minecraft's client.gui.render.GuiRenderer (class_11228): draws nothing. */
public class class_11228 {
    /** render */
    public void method_70890(com.mojang.blaze3d.buffers.GpuBufferSlice fogBuffer) { }
}
