package me.teldaren.atlasclient.rtc.friend;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Atlas chat friends list; names compare without case.
 */
public class FriendManager {
    private static final FriendManager INSTANCE = new FriendManager();

    private final Set<String> friends = ConcurrentHashMap.newKeySet();

    public static FriendManager getInstance() {
        return INSTANCE;
    }

    public boolean isFriend(String playerName) {
        return playerName != null && friends.contains(playerName.toLowerCase(Locale.ROOT));
    }
}
