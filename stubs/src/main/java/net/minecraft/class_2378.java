package net.minecraft;

/** Stand-in for Minecraft's registry.Registry (class_2378): values by id, in registration order. */
public class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final java.util.Map<class_2960, class_6880.class_6883<T>> byId = new java.util.LinkedHashMap<>();
    private final java.util.Map<T, class_6880.class_6883<T>> byValue = new java.util.IdentityHashMap<>();
    public class_2378(class_5321<? extends class_2378<T>> key) { this.key = key; }
    /** register */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        class_6880.class_6883<V> ref = new class_6880.class_6883<>(class_5321.method_29179(registry.key, id), value);
        // A repeated id silently replaces the earlier entry here, while the game's registry
        // rejects a duplicate key.
        registry.byId.put(id, ref);
        registry.byValue.put(value, ref);
        return value;
    }
    /** getId */
    public class_2960 method_10221(T value) { class_6880.class_6883<T> r = byValue.get(value); return r == null ? null : r.method_40237().method_29177(); }
    /** get */
    public T method_10223(class_2960 id) { class_6880.class_6883<T> r = byId.get(id); return r == null ? null : r.comp_349(); }
    /** getEntry */
    public class_6880<T> method_47983(T value) { class_6880.class_6883<T> r = byValue.get(value); return r != null ? r : class_6880.method_40223(value); }
    /** adds a value to a tag */
    void tag(T value, class_6862<T> tag) { byValue.get(value).tags.add(tag); }
    @Override public java.util.Iterator<T> iterator() { return java.util.Collections.unmodifiableCollection(byValue.keySet()).iterator(); }
}
