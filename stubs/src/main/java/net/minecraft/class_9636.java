package net.minecraft;

/** Stand-in for Minecraft's registry.tag.EnchantmentTags (class_9636): the tags the code names. */
public class class_9636 {
    /** CURSE */
    public static final class_6862<class_1887> field_51551 = class_6862.method_40092(class_5321.method_29180(class_2960.method_60656("enchantment")), class_2960.method_60656("curse"));
}
