package net.minecraft;

/** Stand-in for Minecraft's ? (class_9112): called members only. */
public class class_9112 {
}
