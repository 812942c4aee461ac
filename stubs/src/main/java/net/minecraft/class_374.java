package net.minecraft;

/** Stand-in for Minecraft's ToastManager (class_374): keeps the added toasts. */
public class class_374 {
    private final java.util.List<class_368> toasts = new java.util.ArrayList<>();
    /** add */
    public void method_1999(class_368 toast) { toasts.add(toast); }
    /** the toasts added so far */
    public java.util.List<class_368> toasts() { return java.util.List.copyOf(toasts); }
    /** clear */
    public void method_2000() { toasts.clear(); }
}
