/*
 * Plays note-block songs alongside player emotes. start looks up a song for the animation in
 * EmoteSongRegistry and stores one Session per player id, replacing any earlier one. tick must be
 * called regularly; it advances every session and plays due notes as sounds at the player. A
 * session is dropped when its player is missing from the world list, its emote controller stops
 * playing, or its song ends with no loop left.
 */
package me.teldaren.atlasclient.cosmetics.emote;

import com.zigythebird.playeranimcore.animation.Animation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_742;

public final class EmoteMusicManager {
    private static final EmoteMusicManager INSTANCE = new EmoteMusicManager();

    public static EmoteMusicManager getInstance() {
        return INSTANCE;
    }

    private final Map<UUID, Session> sessions = new HashMap<>();

    private EmoteMusicManager() {
    }

    public void start(class_742 player, Animation animation) {
        if (player == null) {
            return;
        }
        AtlasNbsSong song = EmoteSongRegistry.get(animation);
        // A song with no notes still removes this player's previous session, so switching to a
        // silent emote stops the old music.
        if (song == null || song.notes().isEmpty()) {
            sessions.remove(player.method_5667());
            return;
        }
        sessions.put(player.method_5667(), new Session(song));
    }

    public void stop(UUID playerId) {
        if (playerId != null) {
            sessions.remove(playerId);
        }
    }

    public void clear() {
        sessions.clear();
    }

    public void tick() {
        class_310 client = class_310.method_1551();
        // While field_1687 is null or method_1493 is true, sessions are neither advanced nor
        // dropped.
        if (client.field_1687 == null || client.method_1493()) {
            return;
        }

        Iterator<Map.Entry<UUID, Session>> iterator = sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Session> entry = iterator.next();
            class_742 player = (class_742) client.field_1687.method_18456().stream()
                    .filter(p -> p.method_5667().equals(entry.getKey()))
                    .findFirst()
                    .orElse(null);

            // This ties the music's lifetime to the emote: the tick after isPlaying turns false,
            // the session is removed.
            if (player == null
                    || player.method_31481()
                    || !(player instanceof IEmoteHolder holder)
                    || holder.atlas$getEmoteController() == null
                    || !holder.atlas$getEmoteController().isPlaying()) {
                iterator.remove();
                continue;
            }

            if (!advance(player, entry.getValue())) {
                iterator.remove();
            }
        }
    }

    private boolean advance(class_742 player, Session session) {
        AtlasNbsSong song = session.song;
        // Position advances in song ticks per call, assuming 20 calls per second. At 10 ticks per
        // second it gains 0.5, so from -1.0 it reaches 0.0 on the second call, and tick 0 plays
        // then. The 0.05 floor keeps a zero or negative rate from stalling playback.
        session.position += Math.max(0.05f, song.ticksPerSecond()) / 20.0;
        int targetTick = (int) Math.floor(session.position);

        // Playing every tick from lastTick+1 through the target means no notes are skipped when
        // more than one song tick passes per call.
        for (int tick = session.lastTick + 1; tick <= targetTick; tick++) {
            List<AtlasNbsSong.Note> notes = song.notes().get(tick);
            if (notes == null) continue;
            for (AtlasNbsSong.Note note : notes) {
                play(player, note);
            }
        }

        session.lastTick = targetTick;
        if (targetTick <= song.length()) {
            return true;
        }

        // A maxLoopCount of zero or less loops without limit. A count of 2 allows two restarts.
        if (song.loop() && (song.maxLoopCount() <= 0 || session.loops < song.maxLoopCount())) {
            session.loops++;
            // Rewinding to one before loopStartTick makes the next pass start at loopStartTick.
            // With loopStartTick 4 the position becomes 3, and tick 4 plays once the position
            // reaches 4.
            session.position = Math.max(-1, song.loopStartTick() - 1);
            session.lastTick = (int) Math.floor(session.position);
            return true;
        }
        return false;
    }

    private void play(class_742 player, AtlasNbsSong.Note note) {
        class_3414 sound = instrument(note.instrument());
        if (sound == null) {
            return;
        }

        // Volume scales velocity so that 100 or more is full volume. Pitch is 2^(semitones/12)
        // measured from key 45, so key 57 with finePitch 50 gives 12.5 semitones and a pitch near
        // 2.06, clamped to 0.05..4.
        float volume = Math.max(0f, Math.min(1f, note.velocity() / 100f));
        float semitones = (note.key() - 45f) + (note.finePitch() / 100f);
        float pitch = (float) Math.pow(2.0, semitones / 12.0);
        pitch = Math.max(0.05f, Math.min(4f, pitch));

        class_310 client = class_310.method_1551();
        if (client.field_1687 != null) {
            client.field_1687.method_55116(player, sound, class_3419.field_15248, volume, pitch);
        }
    }

    private class_3414 instrument(int id) {
        return switch (id) {
            case 0 -> class_3417.field_15114.comp_349();
            case 1 -> class_3417.field_14624.comp_349();
            case 2 -> class_3417.field_15047.comp_349();
            case 3 -> class_3417.field_14708.comp_349();
            case 4 -> class_3417.field_15204.comp_349();
            case 5 -> class_3417.field_14903.comp_349();
            case 6 -> class_3417.field_14989.comp_349();
            case 7 -> class_3417.field_14793.comp_349();
            case 8 -> class_3417.field_14725.comp_349();
            case 9 -> class_3417.field_14776.comp_349();
            case 10 -> class_3417.field_18308.comp_349();
            case 11 -> class_3417.field_18309.comp_349();
            case 12 -> class_3417.field_18310.comp_349();
            case 13 -> class_3417.field_18311.comp_349();
            case 14 -> class_3417.field_18312.comp_349();
            case 15 -> class_3417.field_14622.comp_349();
            // Ids outside 0 to 15 return null, and play skips those notes.
            default -> null;
        };
    }

    private static final class Session {
        final AtlasNbsSong song;
        double position = -1.0;
        int lastTick = -1;
        int loops;

        Session(AtlasNbsSong song) {
            this.song = song;
        }
    }
}
