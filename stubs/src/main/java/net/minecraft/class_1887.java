package net.minecraft;

/** Stand-in for Minecraft's enchantment.Enchantment (class_1887): called members only. */
public class class_1887 {
}
