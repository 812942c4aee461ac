package me.teldaren.atlasclient.rtc.friend;

import java.util.Collection;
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

    /** Replaces the list with the one the chat server sent. */
    public void setFriends(Collection<String> names) {
        friends.clear();
        for (String n : names) friends.add(n.toLowerCase(Locale.ROOT));
    }

    public boolean isFriend(String playerName) {
        return playerName != null && friends.contains(playerName.toLowerCase(Locale.ROOT));
    }
}
