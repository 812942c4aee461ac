package net.minecraft;

/** Stand-in for Minecraft's client.gui.LogoDrawer (class_8020): called members only. */
public class class_8020 {
    /** draw */
    public void method_48209(class_332 arg0, int arg1, float arg2) { }
}
