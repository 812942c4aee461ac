package me.teldaren.atlasclient.cosmetics.emote;

import java.util.ArrayList;
import java.util.List;

/**
 * Which emotes the wheel offers, in slice order (the wheel uses the first eight).
 */
public class EmoteWheelConfig {
    private static final EmoteWheelConfig INSTANCE = new EmoteWheelConfig();

    public static EmoteWheelConfig getInstance() {
        return INSTANCE;
    }

    /** The registered emotes, at most eight. */
    public List<String> buildWheelIds() {
        // PENDING
        List<String> ids = new ArrayList<>(EmoteRegistry.getInstance().getAll().keySet());
        return ids.size() > 8 ? new ArrayList<>(ids.subList(0, 8)) : ids;
    }
}
