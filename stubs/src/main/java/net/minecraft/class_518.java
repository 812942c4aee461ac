package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.recipebook.RecipeBookProvider (class_518): called members only. */
public interface class_518 {
}
