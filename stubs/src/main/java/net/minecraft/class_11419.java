package net.minecraft;

/** Stand-in for Minecraft's dialog.type.Dialog (class_11419): called members only. */
public interface class_11419 {
    /** common */
    class_11417 comp_4305();
}
