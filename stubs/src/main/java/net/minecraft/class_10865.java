package net.minecraft;

/** Stand-in for Minecraft's client.gl.GlBackend (class_10865): called members only. */
public class class_10865 {
    private final Object bufferManager = new Object();
    /** getBufferManager */
    public Object method_68401() { return bufferManager; }
}
