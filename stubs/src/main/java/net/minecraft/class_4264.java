package net.minecraft;

/** Stand-in for Minecraft's client.gui.widget.PressableWidget (class_4264): a click presses it. */
public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }
    /** onPress */
    public abstract void method_25306();
    @Override public void method_25348(double mouseX, double mouseY) { method_25306(); }
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764 || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
        // Unlike Minecraft's PressableWidget, no click sound plays before the press.
        method_25306();
        return true;
    }
}
