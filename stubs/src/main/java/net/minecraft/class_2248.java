package net.minecraft;

/** Stand-in for Minecraft's block.Block (class_2248): named by its registry id. */
public class class_2248 implements class_1935 {
    static final java.util.Map<class_2248, class_1792> ITEMS = new java.util.IdentityHashMap<>();
    private final float blastResistance, hardness;
    private final class_2680 defaultState = new class_2680(this);
    public class_2248() { this(0f, 0f); }
    /**
     * The game's Block takes Settings; here hardness and blast resistance come in directly, and
     * the no-argument form gives 0 for both.
     */
    public class_2248(float hardness, float blastResistance) { this.hardness = hardness; this.blastResistance = blastResistance; }
    @Override public class_1792 method_8389() { return ITEMS.getOrDefault(this, class_1802.field_8162); }
    /** getBlockFromItem */
    public static class_2248 method_9503(class_1792 item) { return item instanceof class_1747 b ? b.method_7711() : class_2246.field_10124; }
    /** getTranslationKey */
    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }
    /** getName */
    public class_5250 method_9518() { return class_2561.method_43471(method_9539()); }
    /** getBlastResistance */
    public float method_9520() { return blastResistance; }
    /** getHardness */
    public float method_36555() { return hardness; }
    /** getDefaultState */
    public class_2680 method_9564() { return defaultState; }
    @Override public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
