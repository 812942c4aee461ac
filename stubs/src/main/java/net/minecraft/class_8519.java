package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.SplashTextRenderer (class_8519): called members only. */
public class class_8519 {
}
