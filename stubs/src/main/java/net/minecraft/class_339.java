/*
 * Keeps position, size, message and flags like the game's clickable widget. It tracks no hover
 * state, and drawing only forwards to renderWidget when the widget is visible.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.widget.ClickableWidget (class_339): position, size, message and state. */
public abstract class class_339 implements class_4068, class_364, class_8021, class_6379 {
    private int x, y;
    /** width */
    protected int field_22758;
    /** height */
    protected int field_22759;
    private class_2561 message;
    private boolean focused;
    /** active */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x; this.y = y; this.field_22758 = width; this.field_22759 = height; this.message = message;
    }
    /** getMessage */
    public class_2561 method_25369() { return message; }
    /** setMessage */
    public void method_25355(class_2561 m) { message = m; }
    @Override public int method_25364() { return field_22759; }
    @Override public int method_25368() { return field_22758; }
    @Override public int method_46426() { return x; }
    @Override public int method_46427() { return y; }
    /** setX */
    public void method_46421(int x) { this.x = x; }
    /** setY */
    public void method_46419(int y) { this.y = y; }
    /** setPosition */
    public void method_48229(int x, int y) { this.x = x; this.y = y; }
    /** setWidth */
    public void method_25358(int w) { field_22758 = w; }
    /** isMouseOver */
    public boolean method_25405(double mx, double my) {
        return field_22763 && field_22764 && mx >= x && my >= y && mx < x + field_22758 && my < y + field_22759;
    }
    @Override public void method_25365(boolean f) { focused = f; }
    /** isFocused */
    public boolean method_25370() { return focused; }
    @Override public final void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        if (field_22764) method_48579(ctx, mouseX, mouseY, delta);
    }
    /** renderWidget */
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) { }
    /** onClick */
    public void method_25348(double mouseX, double mouseY) { }
    /**
     * A left click inside the bounds of an active, visible widget calls onClick and returns true.
     * The game's widget also plays its press sound at this point, which this stub never does.
     */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }
}
