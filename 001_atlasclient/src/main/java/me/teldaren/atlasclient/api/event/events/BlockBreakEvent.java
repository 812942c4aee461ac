/*
 * Provides shared Pre and Post instances, each reused for every post, with a cancel flag and a
 * breaking flag.
 */
package me.teldaren.atlasclient.api.event.events;

import me.teldaren.atlasclient.api.event.Cancellable;

/**
 * Posted around each block-breaking update; breaking tells a held break from a stopped one.
 */
public class BlockBreakEvent extends Cancellable {
    /**
     * Not reset by get(), so a poster must set it every time or the previous value carries over.
     */
    private boolean breaking;

    public boolean isBreaking() {
        return breaking;
    }

    public void setBreaking(boolean breaking) {
        this.breaking = breaking;
    }

    public static class Pre extends BlockBreakEvent {
        private static final Pre INSTANCE = new Pre();

        public static Pre get() {
            INSTANCE.setCancelled(false);
            return INSTANCE;
        }
    }

    public static class Post extends BlockBreakEvent {
        private static final Post INSTANCE = new Post();

        public static Post get() {
            INSTANCE.setCancelled(false);
            return INSTANCE;
        }
    }
}
