package net.minecraft;

/** Stand-in for Minecraft's client.session.ProfileKeys (class_7853): called members only. */
public class class_7853 {
}
