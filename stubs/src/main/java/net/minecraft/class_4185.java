/*
 * Pressing the built button runs its press action; unlike the game's button, it takes no narration
 * supplier, and the builder offers no tooltip.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.widget.ButtonWidget (class_4185): runs its press action. */
public class class_4185 extends class_4264 {
    protected final class_4185.class_4241 field_22767;
    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }
    @Override public void method_25306() { field_22767.onPress(this); }
    /** builder */
    public static class_4185.class_7840 method_46430(class_2561 message, class_4185.class_4241 onPress) { return new class_7840(message, onPress); }

    /** Stand-in for ButtonWidget$PressAction (class_4241). */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Stand-in for Minecraft's client.gui.widget.ButtonWidget$Builder (class_7840): called members only. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4185.class_4241 onPress;
        private int x, y, width = 150, height = 20;
        public class_7840(class_2561 message, class_4185.class_4241 onPress) { this.message = message; this.onPress = onPress; }
        /** build */
        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, onPress); }
        /** position */
        public class_4185.class_7840 method_46433(int x, int y) { this.x = x; this.y = y; return this; }
        /** dimensions */
        public class_4185.class_7840 method_46434(int x, int y, int width, int height) { method_46433(x, y); return method_46437(width, height); }
        /** size */
        public class_4185.class_7840 method_46437(int width, int height) { this.width = width; this.height = height; return this; }
    }
}
