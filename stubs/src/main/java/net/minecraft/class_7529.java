package net.minecraft;

/** Stand-in for Minecraft's client.gui.widget.EditBoxWidget (class_7529): holds its text. */
public class class_7529 extends class_339 {
    private String text = "";
    private java.util.function.Consumer<String> changeListener = s -> { };
    public class_7529(int x, int y, int width, int height, class_2561 message) { super(x, y, width, height, message); }
    /** setText */
    public void method_44400(String t) { text = t; changeListener.accept(t); }
    /** setChangeListener */
    public void method_44401(java.util.function.Consumer<String> l) { changeListener = l; }
    /** getText */
    public String method_44405() { return text; }
}
