/*
 * Unlike the game, solidity, outline shape and tool need ignore the block here: any non-air state
 * counts as solid, has a full unit-cube outline, and none requires a tool.
 */
package net.minecraft;

/** Stand-in for Minecraft's block.BlockState (class_2680): a block and its property values. */
public class class_2680 {
    private final class_2248 block;
    private final java.util.Map<class_2769<?>, Comparable<?>> values = new java.util.LinkedHashMap<>();
    public class_2680(class_2248 block) { this.block = block; }
    /** get */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }
    /** with */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        class_2680 s = new class_2680(block);
        s.values.putAll(values);
        s.values.put(property, value);
        return s;
    }
    /** getBlock */
    public class_2248 method_26204() { return block; }
    /** isSolidBlock */
    public boolean method_26212(class_1922 world, class_2338 pos) { return !method_26215(); }
    /** getHardness */
    public float method_26214(class_1922 world, class_2338 pos) { return block.method_36555(); }
    /** isAir */
    public boolean method_26215() { return block == class_2246.field_10124; }
    /** getOutlineShape */
    public class_265 method_26218(class_1922 world, class_2338 pos) { return method_26215() ? new class_265() : new class_265(new class_238(0, 0, 0, 1, 1, 1)); }
    /** getProperties */
    public java.util.Collection<class_2769<?>> method_28501() { return java.util.Collections.unmodifiableSet(values.keySet()); }
    /** isToolRequired */
    public boolean method_29291() { return false; }
}
