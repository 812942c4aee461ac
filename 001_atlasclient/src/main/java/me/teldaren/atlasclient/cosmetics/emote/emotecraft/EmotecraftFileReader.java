package me.teldaren.atlasclient.cosmetics.emote.emotecraft;

import com.zigythebird.playeranimcore.animation.Animation;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads an .emotecraft file: int packet version, byte purpose, byte sub-packet count, then each
 * sub-packet as byte id, byte version, int size and its bytes. Sub-packets without a reader are
 * skipped; a missing required one refuses the file.
 */
public final class EmotecraftFileReader {
    private static final List<EmotecraftSubPacketReader> READERS = List.of(new LegacyAnimationSubPacketReader());

    private EmotecraftFileReader() {
    }

    public static Animation read(byte[] bytes) throws IOException {
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        EmotecraftNetData data = new EmotecraftNetData();
        Set<Byte> read = new HashSet<>();
        try {
            buf.readInt();
            buf.readByte();
            int count = buf.readUnsignedByte();
            for (int i = 0; i < count; i++) {
                byte id = buf.readByte();
                byte version = buf.readByte();
                int size = buf.readInt();
                if (size < 0 || size > buf.readableBytes()) throw new IOException("sub-packet " + id + " has a bad size " + size);
                ByteBuf part = buf.readSlice(size);
                for (EmotecraftSubPacketReader reader : READERS) {
                    if (reader.id() == id) {
                        reader.read(part, data, version);
                        read.add(id);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("the emote file ends early", e);
        }
        for (EmotecraftSubPacketReader reader : READERS) {
            if (!reader.optional() && !read.contains(reader.id())) throw new IOException("no sub-packet " + reader.id());
        }
        return data.emoteData;
    }
}
