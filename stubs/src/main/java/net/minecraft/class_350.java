package net.minecraft;

/** Stand-in for Minecraft's ? (class_350): called members only. */
public class class_350 {

    /** Stand-in for Minecraft's EntryListWidget$Entry (class_351): called members only. */
    public static class class_351 {
        /** render */
    public void method_25343(class_332 arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, boolean arg8, float arg9) { }
    }
}
