package net.minecraft;

/** Stand-in for Minecraft's client.network.SocialInteractionsManager (class_5520): called members only. */
public class class_5520 {
}
