package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.Overlay (class_4071): called members only. */
public abstract class class_4071 implements class_4068 {
    /** pausesGame */
    public boolean method_18640() { return true; }
}
