package net.minecraft;

/** Stand-in for Minecraft's dialog.input.DialogInput (class_11424): a key and its control (an InputControl). */
public record class_11424(String comp_4312, Object comp_4313) {
}
