package net.minecraft;

/** Stand-in for Minecraft's client.gui.Selectable (class_6379): a marker here. */
public interface class_6379 {
}
