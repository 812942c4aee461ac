package net.minecraft;

/** Stand-in for Minecraft's component.ComponentType (class_9331): a named key for a component value. */
public interface class_9331<T> {
    static <T> class_9331<T> named(String name) {
        return new class_9331<>() { @Override public String toString() { return "minecraft:" + name; } };
    }
}
