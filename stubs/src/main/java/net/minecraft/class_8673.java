package net.minecraft;

/** Stand-in for Minecraft's ClientCommonNetworkHandler (class_8673): records the packets sent (no connection). */
public class class_8673 {
    /** packets sent so far, oldest first */
    public final java.util.List<class_2596> sentPackets = new java.util.ArrayList<>();
    /** sendPacket */
    public void method_52787(class_2596 packet) { sentPackets.add(packet); }
}
