package net.minecraft;

/** Stand-in for Minecraft's network.packet.c2s.play.PlayerInteractEntityC2SPacket (class_2824): an entity id, a hand and sneaking. */
public class class_2824 implements class_2596 {
    private final int entityId;
    private final boolean playerSneaking;
    private final class_1268 hand;
    private class_2824(int entityId, boolean playerSneaking, class_1268 hand) { this.entityId = entityId; this.playerSneaking = playerSneaking; this.hand = hand; }
    /** interact */
    public static class_2824 method_34207(class_1297 entity, boolean playerSneaking, class_1268 hand) { return new class_2824(entity.method_5628(), playerSneaking, hand); }
    /**
     * This readable form is the stub's own; the game's packet has no such toString.
     */
    @Override public String toString() { return "Interact[" + entityId + ", " + hand + ", sneaking=" + playerSneaking + "]"; }
}
