package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.MessageIndicator (class_7591): called members only. */
public class class_7591 {
}
