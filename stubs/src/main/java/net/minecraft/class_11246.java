package net.minecraft;

/** Stand-in for Minecraft's client.gui.render.state.GuiRenderState (class_11246): tracks the one blur a frame allows. */
public class class_11246 {
    /** blurLayer */
    public int field_60314 = Integer.MAX_VALUE;
    private int layer;
    /** clear */
    public void method_70926() { field_60314 = Integer.MAX_VALUE; layer = 0; }
    /** applyBlur */
    public void method_71299() {
        if (field_60314 != Integer.MAX_VALUE) throw new IllegalStateException("Can only blur once per frame");
        field_60314 = layer;
    }
}
