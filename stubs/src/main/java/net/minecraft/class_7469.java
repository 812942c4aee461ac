package net.minecraft;

/** Stand-in for Minecraft's network.message.MessageSignatureData (class_7469): called members only. */
public class class_7469 {
}
