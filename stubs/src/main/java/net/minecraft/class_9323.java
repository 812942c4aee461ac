package net.minecraft;

/** Stand-in for Minecraft's component.ComponentMap (class_9323): component values by type. */
public class class_9323 {
    private final java.util.Map<class_9331<?>, Object> map;
    public class_9323(java.util.Map<class_9331<?>, Object> map) { this.map = java.util.Collections.unmodifiableMap(map); }
    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) map.get(type); }
    /** lists the components, {type=>value, ...} */
    @Override public String toString() { return map.toString(); }
}
