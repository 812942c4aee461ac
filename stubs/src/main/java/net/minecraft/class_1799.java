package net.minecraft;

/** Stand-in for Minecraft's item.ItemStack (class_1799): an item, a count, damage and components. */
public final class class_1799 implements class_9322 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
    private final class_1792 item;
    /**
     * Damage is a plain field in this stub, while the game keeps it in the stack's damage
     * component.
     */
    private int count, damage;
    private final java.util.Map<class_9331<?>, Object> components = new java.util.LinkedHashMap<>();
    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item == null ? null : item.method_8389(); this.count = count; }
    /** getItem */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    /** getMaxCount */
    public int method_7914() { return method_7909().method_7882(); }
    /** getDamage */
    public int method_7919() { return damage; }
    /** getMiningSpeedMultiplier: a tool's tier speed on the blocks its kind mines (pickaxes: ores and stone, axes: logs and planks, shovels: dirt, sand, gravel), else 1 */
    public float method_7924(class_2680 state) {
        // The game reads the item's tool component for this; here it is guessed from id names, so
        // iron_pickaxe on coal_ore picks "_pickaxe" (the block ends in "_ore"), matches, and gives
        // 6, while on dirt it gives 1.
        String tool = class_7923.field_41178.method_10221(method_7909()).method_12832(), block = class_7923.field_41175.method_10221(state.method_26204()).method_12832();
        String kind = block.endsWith("_ore") || block.contains("stone") ? "_pickaxe" : block.endsWith("_log") || block.endsWith("planks") ? "_axe"
                : block.equals("dirt") || block.equals("sand") || block.equals("gravel") ? "_shovel" : "-";
        if (!tool.endsWith(kind)) return 1f;
        return switch (tool.substring(0, tool.indexOf('_'))) { case "wooden" -> 2f; case "stone" -> 4f; case "iron" -> 6f; case "diamond" -> 8f; case "netherite" -> 9f; case "golden" -> 12f; default -> 1f; };
    }
    /** getMaxUseTime */
    public int method_7935(class_1309 user) { return 0; }
    /** getMaxDamage */
    public int method_7936() { return method_7909().maxDamage; }

    /** hasEnchantments */
    public boolean method_7942() { class_9304 e = method_58694(class_9334.field_49633); return e != null && !e.method_57543(); }
    /** getCount */
    public int method_7947() { return method_7960() ? 0 : count; }
    /** setCount */
    public void method_7939(int c) { count = c; }
    /** isSuitableFor */
    public boolean method_7951(class_2680 state) { return false; }
    /** isEmpty */
    public boolean method_7960() { return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0; }
    /** isDamageable */
    public boolean method_7963() { return method_7936() > 0; }
    /** getName */
    public class_2561 method_7964() { return method_7909().method_63680(); }
    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        c.damage = damage;
        c.components.putAll(components);
        return c;
    }
    /** setDamage */
    public void method_7974(int d) { damage = Math.max(0, Math.min(d, method_7936())); }
    /** areItemsEqual */
    public static boolean method_7984(class_1799 a, class_1799 b) { return a.method_7909() == b.method_7909(); }
    /** isIn */
    public boolean method_31573(class_6862<class_1792> tag) { return class_7923.field_41178.method_47983(method_7909()).method_40220(tag); }
    /** isOf */
    public boolean method_31574(class_1792 i) { return method_7909() == i; }
    /** set */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }
    /** getComponentChanges */
    public class_9326 method_57380() { return new class_9326(components); }
    @Override public class_9323 method_57353() { return new class_9323(components); }
    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
