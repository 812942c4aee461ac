package net.minecraft;

/** Stand-in for Minecraft's village.VillagerProfession (class_3852): called members only. */
public class class_3852 {
}
