package me.teldaren.atlasclient.cosmetics.emote;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Note Block Studio song played with an emote: the notes of each song tick, the tempo, the
 * length in ticks and how it loops (maxLoopCount 0 or less loops forever).
 */
public record AtlasNbsSong(Map<Integer, List<Note>> notes, float ticksPerSecond, int length,
                           boolean loop, int maxLoopCount, int loopStartTick) {

    /** instrument 0-15; velocity 0-100; key 45 is the base pitch; finePitch in cents. */
    public record Note(int instrument, int velocity, int key, int finePitch) {
    }

    /** Reads an .nbs file, the classic layout or the versioned one (velocity and pitch from version 4). */
    public static AtlasNbsSong read(byte[] bytes) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        try {
            int length = in.getShort() & 0xFFFF;
            int version = 0;
            if (length == 0) {
                version = in.get() & 0xFF;
                in.get();
                if (version >= 3) length = in.getShort() & 0xFFFF;
            }
            in.getShort();
            for (int i = 0; i < 4; i++) skipString(in);
            float tempo = in.getShort() / 100f;
            in.position(in.position() + 3 + 5 * 4);
            skipString(in);
            boolean loop = false;
            int maxLoops = 0, loopStart = 0;
            if (version >= 4) {
                loop = in.get() != 0;
                maxLoops = in.get() & 0xFF;
                loopStart = in.getShort() & 0xFFFF;
            }
            Map<Integer, List<Note>> notes = new HashMap<>();
            int tick = -1, last = 0;
            for (int jump; (jump = in.getShort() & 0xFFFF) != 0; ) {
                tick += jump;
                while ((in.getShort() & 0xFFFF) != 0) {
                    int instrument = in.get() & 0xFF, key = in.get() & 0xFF, velocity = 100, pitch = 0;
                    if (version >= 4) {
                        velocity = in.get() & 0xFF;
                        in.get();
                        pitch = in.getShort();
                    }
                    notes.computeIfAbsent(tick, t -> new ArrayList<>()).add(new Note(instrument, velocity, key, pitch));
                }
                last = tick;
            }
            return new AtlasNbsSong(notes, tempo, Math.max(length, last), loop, maxLoops, loopStart);
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            throw new IOException("not a valid .nbs song", e);
        }
    }

    private static void skipString(ByteBuffer in) {
        int length = in.getInt();
        in.position(in.position() + length);
    }
}
