package net.minecraft;

/** Stand-in for Minecraft's entity.attribute.EntityAttributes (class_5134): the attributes the code names. */
public class class_5134 {
    private static final class_5321<class_2378<class_1320>> KEY = class_5321.method_29180(class_2960.method_60656("attribute"));
    /** ATTACK_DAMAGE */
    public static final class_6880<class_1320> field_23721 = new class_6880.class_6883<>(class_5321.method_29179(KEY, class_2960.method_60656("attack_damage")), new class_1320(2.0));
}
