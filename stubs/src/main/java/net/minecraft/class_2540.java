package net.minecraft;

/** Stand-in for Minecraft's network.PacketByteBuf (class_2540): reads and writes through a netty buffer. */
public class class_2540 {
    private final io.netty.buffer.ByteBuf parent;
    public class_2540(io.netty.buffer.ByteBuf parent) { this.parent = parent; }
    public int readableBytes() { return parent.readableBytes(); }
    /** writeBytes */
    public class_2540 method_52983(byte[] bytes) { parent.writeBytes(bytes); return this; }
    /** readBytes */
    public class_2540 method_52979(byte[] bytes) { parent.readBytes(bytes); return this; }
}
