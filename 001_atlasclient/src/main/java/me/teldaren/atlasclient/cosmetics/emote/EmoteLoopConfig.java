package me.teldaren.atlasclient.cosmetics.emote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.zigythebird.playeranimcore.animation.Animation;

/**
 * Per-emote loop overrides; an emote without one keeps the loop of its animation.
 */
public class EmoteLoopConfig {
    private static final EmoteLoopConfig INSTANCE = new EmoteLoopConfig();

    private final Map<String, Animation.LoopType> overrides = new ConcurrentHashMap<>();

    public static EmoteLoopConfig getInstance() {
        return INSTANCE;
    }

    public Animation.LoopType resolveLoopType(String emoteId, Animation.LoopType def) {
        // PENDING
        Animation.LoopType o = emoteId == null ? null : overrides.get(emoteId);
        return o != null ? o : def;
    }
}
