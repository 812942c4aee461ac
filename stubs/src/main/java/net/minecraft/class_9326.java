package net.minecraft;

/** Stand-in for Minecraft's component.ComponentChanges (class_9326): the components set on a stack. */
public class class_9326 {
    private final java.util.Map<class_9331<?>, Object> changes;
    public class_9326(java.util.Map<class_9331<?>, Object> changes) { this.changes = java.util.Map.copyOf(changes); }
    @Override public boolean equals(Object o) { return o instanceof class_9326 c && c.changes.equals(changes); }
    @Override public int hashCode() { return changes.hashCode(); }
    @Override public String toString() { return changes.toString(); }
}
