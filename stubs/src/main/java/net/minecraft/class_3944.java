package net.minecraft;

/** Stand-in for Minecraft's network.packet.s2c.play.OpenScreenS2CPacket (class_3944): a sync id, screen type and title. */
public class class_3944 implements class_2596 {
    private final int syncId;
    private final class_3917<?> type;
    private final class_2561 name;
    public class_3944(int syncId, class_3917<?> type, class_2561 name) { this.syncId = syncId; this.type = type; this.name = name; }
    /** getSyncId */
    public int method_17592() { return syncId; }
    /** getScreenHandlerType */
    public class_3917<?> method_17593() { return type; }
}
