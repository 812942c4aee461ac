package net.minecraft;

/** Stand-in for Minecraft's client.network.AbstractClientPlayerEntity (class_742): called members only. */
public class class_742 extends class_1657 {
    public class_742(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }
}
