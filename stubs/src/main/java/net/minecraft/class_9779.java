package net.minecraft;

/** Stand-in for Minecraft's client.render.RenderTickCounter (class_9779): a tick progress. */
public class class_9779 {
    private final float tickProgress;
    public class_9779(float tickProgress) { this.tickProgress = tickProgress; }
    /** getTickProgress */
    public float method_60637(boolean ignoreFreeze) { return tickProgress; }
}
