package net.minecraft;

/** Stand-in for Minecraft's item.Item (class_1792): named by its registry id. */
public class class_1792 implements class_1935 {
    private final int maxCount;
    int maxDamage;

    /**
     * The game's Item takes a Settings object; here the max stack size is a bare int, 64 by
     * default.
     */
    public class_1792() { this(64); }
    public class_1792(int maxCount) { this.maxCount = maxCount; }
    @Override public class_1792 method_8389() { return this; }
    /** getTranslationKey */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }
    /** getName */
    public class_2561 method_63680() { return class_2561.method_43471(method_7876()); }
    /** getMaxCount */
    public int method_7882() { return maxCount; }
    /** getDefaultStack */
    public class_1799 method_7854() { return new class_1799(this); }
    @Override public String toString() { return class_7923.field_41178.method_10221(this).method_12832(); }
}
