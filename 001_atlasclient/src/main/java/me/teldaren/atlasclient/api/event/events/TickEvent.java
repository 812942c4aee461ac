package me.teldaren.atlasclient.api.event.events;

/**
 * Posted at the start (Pre) and end (Post) of every client tick; each kind reuses one instance.
 */
public class TickEvent {
    public static class Pre extends TickEvent {
        private static final Pre INSTANCE = new Pre();

        public static Pre get() {
            return INSTANCE;
        }
    }

    public static class Post extends TickEvent {
        private static final Post INSTANCE = new Post();

        public static Post get() {
            return INSTANCE;
        }
    }
}
