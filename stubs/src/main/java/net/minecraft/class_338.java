/*
 * Keeps sent history, messages and wrapped visible lines, each capped at 100 as in the game. The
 * width of 320, the scale of 1.0 and the 20 visible lines are fixed here rather than read from the
 * chat options. Render only records the tick, and both hit-test methods always return null.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.ChatHud (class_338): keeps messages, wrapped visible lines and sent history. */
public class class_338 {
    /** MAX_MESSAGES */
    private static final int field_32180 = 100;
    /** client */
    final class_310 field_2062;
    private final java.util.List<String> messageHistory = new java.util.ArrayList<>();
    /** messages */
    private final java.util.List<class_303> field_2061 = new java.util.ArrayList<>();
    /** visibleMessages */
    private final java.util.List<class_303.class_7590> field_2064 = new java.util.ArrayList<>();
    /** scrolledLines */
    private int field_2066;
    private int ticks;
    public class_338(class_310 client) { this.field_2062 = client; }
    /** addToMessageHistory */
    public void method_1803(String message) {
        if (!messageHistory.isEmpty() && messageHistory.getLast().equals(message)) return;
        messageHistory.add(message);
        if (messageHistory.size() > 100) messageHistory.removeFirst();
    }
    /** getMessageHistory */
    public java.util.List<String> method_1809() { return messageHistory; }
    /** render */
    public void method_1805(class_332 ctx, int currentTick, int mouseX, int mouseY, boolean focused) { ticks = currentTick; }
    /** clear */
    public void method_1808(boolean clearHistory) {
        field_2064.clear();
        field_2061.clear();
        if (clearHistory) messageHistory.clear();
    }
    /** addMessage */
    public void method_1812(class_2561 message) { method_44811(message, null, null); }
    /** getVisibleLineCount */
    public int method_1813() { return 180 / 9; }
    /** getChatScale */
    public double method_1814() { return 1.0; }
    /** getWidth */
    public int method_1811() { return 320; }
    /** addVisibleMessage */
    private void method_1815(class_303 message) {
        java.util.List<class_5481> list = field_2062.field_1772.method_1728(message.comp_893(), (int) (method_1811() / method_1814()));
        boolean focused = method_1819();
        for (int i = 0; i < list.size(); i++) {
            if (focused && field_2066 > 0) field_2066++;
            field_2064.add(0, new class_303.class_7590(message.comp_892(), list.get(i), message.comp_916(), i == list.size() - 1));
        }
        while (field_2064.size() > 100) field_2064.removeLast();
    }
    /** getTextStyleAt */
    public class_2583 method_1816(double x, double y) { return null; }
    /** reset */
    public void method_1817() { method_44813(); }
    /** isChatFocused */
    public boolean method_1819() { return field_2062.field_1755 instanceof class_408; }
    /** getIndicatorAt */
    public class_7591 method_44723(double x, double y) { return null; }
    /** addMessage */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        class_303 line = new class_303(ticks, message, signature, indicator);
        method_1815(line);
        method_58744(line);
    }
    /** refresh */
    public void method_44813() {
        field_2064.clear();
        field_2066 = 0;
        for (int i = field_2061.size() - 1; i >= 0; i--) method_1815(field_2061.get(i));
    }
    /** addMessage */
    private void method_58744(class_303 message) {
        field_2061.add(0, message);
        while (field_2061.size() > 100) field_2061.removeLast();
    }
}
