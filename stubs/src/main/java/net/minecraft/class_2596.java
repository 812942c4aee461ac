package net.minecraft;

/** Stand-in for Minecraft's network.packet.Packet (class_2596): called members only. */
public interface class_2596 {
}
