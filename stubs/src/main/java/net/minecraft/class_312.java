package net.minecraft;

/** Stand-in for Minecraft's client.Mouse (class_312): the cursor position and lock state; no GLFW. */
public class class_312 {
    private double x, y;
    private boolean cursorLocked;
    /** onMouseScroll */
    private void method_1598(long window, double horizontal, double vertical) { }
    /** onCursorPos */
    private void method_1600(long window, double x, double y) { this.x = x; this.y = y; }
    /** onMouseButton */
    private void method_1601(long window, int button, int action, int mods) { }
    /** getX */
    public double method_1603() { return x; }
    /** getY */
    public double method_1604() { return y; }
    /** updateMouse */
    public void method_1606(double timeDelta) { }
    /** isCursorLocked */
    public boolean method_1613() { return cursorLocked; }
    /** unlockCursor */
    public void method_1610() { cursorLocked = false; }
    /** lockCursor */
    public void method_1612() { cursorLocked = true; }
}
