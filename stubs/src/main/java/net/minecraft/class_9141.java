package net.minecraft;

/** Stand-in for Minecraft's network.codec.PacketDecoder (class_9141): called members only. */
@FunctionalInterface
public interface class_9141<I, T> {
    T decode(I buf);
}
