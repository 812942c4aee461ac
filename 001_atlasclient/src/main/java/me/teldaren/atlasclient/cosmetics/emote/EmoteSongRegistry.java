package me.teldaren.atlasclient.cosmetics.emote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.zigythebird.playeranimcore.animation.Animation;

/**
 * The song that goes with each emote animation, if any.
 */
public final class EmoteSongRegistry {
    private static final Map<Animation, AtlasNbsSong> SONGS = new ConcurrentHashMap<>();

    private EmoteSongRegistry() {
    }

    /** Null when the animation has no song. */
    public static AtlasNbsSong get(Animation animation) {
        // PENDING
        return animation == null ? null : SONGS.get(animation);
    }
}
