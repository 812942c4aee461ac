package net.minecraft;

/** Stand-in for Minecraft's client.texture.PlayerSkinProvider (class_1071): called members only. */
public class class_1071 {
}
