package net.minecraft;

/** Stand-in for Minecraft's ? (class_368): called members only. */
public interface class_368 {
}
