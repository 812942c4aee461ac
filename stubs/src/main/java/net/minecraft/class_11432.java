package net.minecraft;

/** Stand-in for Minecraft's dialog.body.DialogBody (class_11432): a marker here. */
public interface class_11432 {
}
