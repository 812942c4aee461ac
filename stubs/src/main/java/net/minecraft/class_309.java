package net.minecraft;

/** Stand-in for Minecraft's client.Keyboard (class_309): called members only. */
public class class_309 {
    /** onChar */
    public void method_1457(long arg0, int arg1, int arg2) { }
    /** onKey */
    public void method_1466(long arg0, int arg1, int arg2, int arg3, int arg4) { }
}
