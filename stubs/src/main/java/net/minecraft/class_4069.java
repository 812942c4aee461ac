package net.minecraft;

/** Stand-in for Minecraft's client.gui.ParentElement (class_4069): called members only. */
public interface class_4069 extends class_364 {
    /** setFocused */
    void method_25395(class_364 focused);
    /** children */
    java.util.List<? extends class_364> method_25396();
}
