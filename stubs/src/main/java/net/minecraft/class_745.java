package net.minecraft;

/** Stand-in for Minecraft's client.network.OtherClientPlayerEntity (class_745): called members only. */
public class class_745 extends class_742 {
    public class_745(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }
}
