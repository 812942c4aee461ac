package me.teldaren.atlasclient.cosmetics.emote;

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
}
