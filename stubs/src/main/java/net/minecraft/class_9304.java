package net.minecraft;

/** Stand-in for Minecraft's component.type.ItemEnchantmentsComponent (class_9304): enchantment levels. */
public class class_9304 {
    /** DEFAULT */
    public static final class_9304 field_49385 = new class_9304(java.util.Map.of());
    private final java.util.Map<class_6880<class_1887>, Integer> levels;
    /**
     * Levels are copied unchecked; the game rejects levels outside 0 to 255.
     */
    public class_9304(java.util.Map<class_6880<class_1887>, Integer> levels) { this.levels = new java.util.LinkedHashMap<>(levels); }
    /** getEnchantments */
    public java.util.Set<class_6880<class_1887>> method_57534() { return java.util.Collections.unmodifiableSet(levels.keySet()); }
    /** getLevel */
    public int method_57536(class_6880<class_1887> e) { return levels.getOrDefault(e, 0); }
    /** isEmpty */
    public boolean method_57543() { return levels.isEmpty(); }
}
