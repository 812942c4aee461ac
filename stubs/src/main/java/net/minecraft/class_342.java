/*
 * Edits text only at its end, with no cursor, selection or text predicate. A typed character at or
 * above space is appended, including the section sign, and backspace removes the last character.
 * The game's widget edits at the cursor instead.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.widget.TextFieldWidget (class_342): holds its text. */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private java.util.function.Consumer<String> changedListener;
    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }
    /** setText */
    public void method_1852(String t) {
        text = t.length() > maxLength ? t.substring(0, maxLength) : t;
        if (changedListener != null) changedListener.accept(text);
    }
    /** setVisible */
    public void method_1862(boolean v) { field_22764 = v; }
    /** setMaxLength */
    public void method_1880(int n) { maxLength = n; if (text.length() > n) method_1852(text); }
    /** getText */
    public String method_1882() { return text; }
    /** setChangedListener */
    public void method_1863(java.util.function.Consumer<String> l) { changedListener = l; }
    @Override public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || chr < ' ' || text.length() >= maxLength) return false;
        method_1852(text + chr);
        return true;
    }
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || keyCode != 259 || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }
}
