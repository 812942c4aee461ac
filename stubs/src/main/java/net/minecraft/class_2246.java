package net.minecraft;

/** Stand-in for Minecraft's block.Blocks (class_2246): the blocks the code names. */
public class class_2246 {
    /** AIR */
    public static final class_2248 field_10124 = register("air", new class_2248());
    /** FIRE */
    public static final class_2248 field_10036 = register("fire", new class_2358());
    /** COAL_ORE */
    public static final class_2248 field_10418 = register("coal_ore", new class_2248(3f, 3f));
    static class_2248 register(String id, class_2248 block) { return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block); }
}
