package net.minecraft;

/** Stand-in for Minecraft's dialog.body.PlainMessageDialogBody (class_11435): its text. */
public record class_11435(class_2561 comp_4330) implements class_11432 {
}
