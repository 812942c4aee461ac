package net.minecraft;

/** Stand-in for Minecraft's block.FireBlock (class_2358): called members only. */
public class class_2358 extends class_2248 {
    /** getSpreadChance */
    public int method_10190(class_2680 arg0) { return 0; }
    /** getBurnChance */
    public int method_10191(class_2680 arg0) { return 0; }
}
