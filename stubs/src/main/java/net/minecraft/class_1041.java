package net.minecraft;

/** Stand-in for Minecraft's client.util.Window (class_1041): a size and scale; the native window is the host's (handle 0 without one). */
public class class_1041 {
    private int width, height, x, y;
    private int scaleFactor = 2;
    private boolean fullscreen;
    /** handle */
    public long field_5187;
    public class_1041(int width, int height) { this.width = width; this.height = height; }
    /** getY */
    public int method_4477() { return y; }
    /** getWidth */
    public int method_4480() { return width; }
    /** getScaledWidth */
    public int method_4486() { return (int) Math.ceil(width / (double) scaleFactor); }
    /** getFramebufferWidth */
    public int method_4489() { return width; }
    /** getHandle */
    public long method_4490() { return field_5187; }
    /** getScaleFactor */
    public int method_4495() { return scaleFactor; }
    /** setScaleFactor */
    public void method_15997(int f) { scaleFactor = f; }
    /** isFullscreen */
    public boolean method_4498() { return fullscreen; }
    /** getX */
    public int method_4499() { return x; }
    /** toggleFullscreen */
    public void method_4500() { fullscreen = !fullscreen; }
    /** getScaledHeight */
    public int method_4502() { return (int) Math.ceil(height / (double) scaleFactor); }

    /** getFramebufferHeight */
    public int method_4506() { return height; }
    /** getHeight */
    public int method_4507() { return height; }
    /** swapBuffers */
    public void method_15998(class_10219 tracy) { com.mojang.blaze3d.systems.RenderSystem.flipFrame(field_5187); }
}
