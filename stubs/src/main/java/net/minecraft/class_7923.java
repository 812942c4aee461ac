package net.minecraft;

/** Stand-in for Minecraft's registry.Registries (class_7923): the registries the code reads. */
public class class_7923 {
    /** BLOCK */
    public static final class_7922<class_2248> field_41175 = new class_7922<>("air", class_5321.method_29180(class_2960.method_60656("block")));
    /** ITEM */
    public static final class_7922<class_1792> field_41178 = new class_7922<>("air", class_5321.method_29180(class_2960.method_60656("item")));
}
