package me.teldaren.atlasclient.api.event.events;

import me.teldaren.atlasclient.api.event.Cancellable;

/**
 * Posted before (Pre) and after (Post) the game handles it; a cancelled Pre stops the game's handling.
 */
public class ItemUseEvent extends Cancellable {
    public static class Pre extends ItemUseEvent {
        private static final Pre INSTANCE = new Pre();

        public static Pre get() {
            INSTANCE.setCancelled(false);
            return INSTANCE;
        }
    }

    public static class Post extends ItemUseEvent {
        private static final Post INSTANCE = new Post();

        public static Post get() {
            INSTANCE.setCancelled(false);
            return INSTANCE;
        }
    }
}
