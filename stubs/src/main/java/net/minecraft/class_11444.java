package net.minecraft;

/** Stand-in for Minecraft's dialog.input.TextInputControl (class_11444): its label. */
public record class_11444(class_2561 comp_4352) {
}
