package net.minecraft;

/** Stand-in for Minecraft's client.gui.Element (class_364): called members only. */
public interface class_364 {
    /** setFocused */
    default void method_25365(boolean arg0) { }
    /** charTyped */
    default boolean method_25400(char arg0, int arg1) { return false; }
    /** mouseScrolled */
    default boolean method_25401(double arg0, double arg1, double arg2, double arg3) { return false; }
    /** mouseClicked */
    default boolean method_25402(double arg0, double arg1, int arg2) { return false; }
    /** mouseDragged */
    default boolean method_25403(double arg0, double arg1, int arg2, double arg3, double arg4) { return false; }
    /** keyPressed */
    default boolean method_25404(int arg0, int arg1, int arg2) { return false; }
    /** mouseReleased */
    default boolean method_25406(double arg0, double arg1, int arg2) { return false; }
}
