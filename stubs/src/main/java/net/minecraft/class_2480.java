package net.minecraft;

/** Stand-in for Minecraft's block.ShulkerBoxBlock (class_2480): called members only. */
public class class_2480 extends class_2248 {
    /** getColor */
    public class_1767 method_10528() { return null; }
}
