package net.minecraft;

/** Stand-in for Minecraft's ComponentHolder (class_9322): called members only. */
public interface class_9322 {
    /** getComponents */
    class_9323 method_57353();
    /** get */
    default <T> T method_58694(class_9331<? extends T> type) { return method_57353().method_58694(type); }
}
