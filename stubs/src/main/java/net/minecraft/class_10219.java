package net.minecraft;

/** Stand-in for Minecraft's ? (class_10219): called members only. */
public class class_10219 {
}
