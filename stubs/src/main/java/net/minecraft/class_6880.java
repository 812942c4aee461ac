package net.minecraft;

/** Stand-in for Minecraft's registry.entry.RegistryEntry (class_6880): a value, its key and its tags. */
public interface class_6880<T> {
    /** value */
    T comp_349();
    /** isIn */
    boolean method_40220(class_6862<T> tag);
    /** getKey */
    java.util.Optional<class_5321<T>> method_40230();
    /** of */
    static <T> class_6880<T> method_40223(T value) { return new class_6883<>(null, value); }

    /** Stand-in for RegistryEntry$Reference (class_6883). */
    final class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        /**
         * Starts empty and no registry fills it in this stub, so method_40220 is false until
         * package code adds tags; the game binds them.
         */
        final java.util.Set<class_6862<T>> tags = new java.util.HashSet<>();
        public class_6883(class_5321<T> key, T value) { this.key = key; this.value = value; }
        @Override public T comp_349() { return value; }
        @Override public boolean method_40220(class_6862<T> tag) { return tags.contains(tag); }
        @Override public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.ofNullable(key); }
        /** registryKey */
        public class_5321<T> method_40237() { return key; }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
