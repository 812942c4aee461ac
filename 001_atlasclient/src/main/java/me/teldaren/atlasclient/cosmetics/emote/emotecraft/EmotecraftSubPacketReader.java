package me.teldaren.atlasclient.cosmetics.emote.emotecraft;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

/**
 * Reads one sub-packet of an Emotecraft emote into the shared data (ids: 0 emote data, 1 player,
 * 3 song, 8 config, 10 stop, 0x11 header, 0x12 icon).
 */
interface EmotecraftSubPacketReader {
    byte id();

    /** Whether the packet may be read when this sub-packet is absent or unknown. */
    boolean optional();

    void read(ByteBuf buf, EmotecraftNetData data, byte version) throws IOException;
}
