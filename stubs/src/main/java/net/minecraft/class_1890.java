package net.minecraft;

/** Stand-in for Minecraft's enchantment.EnchantmentHelper (class_1890): called members only. */
public class class_1890 {
    /** getEnchantments */
    public static class_9304 method_57532(class_1799 stack) {
        class_9304 e = stack.method_58694(class_9334.field_49633);
        return e == null ? class_9304.field_49385 : e;
    }
}
