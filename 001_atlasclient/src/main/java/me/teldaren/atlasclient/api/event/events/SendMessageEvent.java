package me.teldaren.atlasclient.api.event.events;

import me.teldaren.atlasclient.api.event.Cancellable;

/**
 * Posted before a chat message is sent; listeners may rewrite message, and the poster sends what
 * it holds afterwards unless cancelled.
 */
public class SendMessageEvent extends Cancellable {
    private static final SendMessageEvent INSTANCE = new SendMessageEvent();

    public String message;

    public static SendMessageEvent get(String message) {
        INSTANCE.setCancelled(false);
        INSTANCE.message = message;
        return INSTANCE;
    }
}
