package net.minecraft;

/** Stand-in for Minecraft's ? (class_3469): called members only. */
public class class_3469 {
}
