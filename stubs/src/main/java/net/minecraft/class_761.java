package net.minecraft;

/** Stand-in for Minecraft's client.render.WorldRenderer (class_761): called members only. */
public class class_761 {
    /** reload */
    public void method_3279() { }
    /** drawBlockOutline */
    public void method_22712(class_4587 arg0, class_4588 arg1, class_1297 arg2, double arg3, double arg4, double arg5, class_2338 arg6, class_2680 arg7, int arg8) { }
}
