/*
 * Reads sub-packet 0x00, which is not optional: an int tick, then legacy animation data parsed
 * from the remaining bytes.
 */
package me.teldaren.atlasclient.cosmetics.emote.emotecraft;

import com.zigythebird.playeranimcore.network.LegacyAnimationBinary;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.ByteBuffer;

final class LegacyAnimationSubPacketReader implements EmotecraftSubPacketReader {
    @Override public byte id() { return 0x00; }
    @Override public boolean optional() { return false; }
    @Override public void read(ByteBuf buf, EmotecraftNetData data, byte version) throws IOException {
        data.tick = buf.readInt();
        ByteBuffer nio = buf.nioBuffer(buf.readerIndex(), buf.readableBytes());
        // The NIO view has its own position, so the ByteBuf reader is advanced by exactly what the
        // parser consumed.
        int start = nio.position(); data.emoteData = LegacyAnimationBinary.read(nio, version); buf.skipBytes(nio.position() - start);
    }
}
