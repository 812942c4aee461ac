package me.teldaren.atlasclient.cosmetics.emote;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import com.zigythebird.playeranimcore.animation.Animation;

/**
 * The song that goes with each emote animation, if any: the .nbs file of the same name beside
 * the emote, registered when EmoteRegistry loads it.
 */
public final class EmoteSongRegistry {
    private static final Map<Animation, AtlasNbsSong> SONGS = Collections.synchronizedMap(new IdentityHashMap<>());

    private EmoteSongRegistry() {
    }

    /** Null when the animation has no song. */
    public static AtlasNbsSong get(Animation animation) {
        return animation == null ? null : SONGS.get(animation);
    }

    static void register(Animation animation, AtlasNbsSong song) {
        SONGS.put(animation, song);
    }

    static void unregister(Animation animation) {
        SONGS.remove(animation);
    }
}
