package net.minecraft;

/** Stand-in for Minecraft's network.packet.s2c.play.SetTradeOffersS2CPacket (class_3943): a sync id and offers. */
public class class_3943 implements class_2596 {
    private final int syncId;
    private final class_1916 offers;
    public class_3943(int syncId, class_1916 offers) { this.syncId = syncId; this.offers = offers; }
    /** getOffers */
    public class_1916 method_17590() { return offers; }
}
