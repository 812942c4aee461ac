package net.minecraft;

/** Stand-in for Minecraft's network.packet.s2c.play.InventoryS2CPacket (class_2649): called members only. */
public class class_2649 {
}
