package net.minecraft;

/** Stand-in for Minecraft's network.packet.c2s.play.CloseHandledScreenC2SPacket (class_2815): a sync id. */
public class class_2815 implements class_2596 {
    private final int syncId;
    public class_2815(int syncId) { this.syncId = syncId; }
    @Override public String toString() { return "CloseHandledScreen[" + syncId + "]"; }

}
