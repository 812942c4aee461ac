package me.teldaren.atlasclient.api.event.events;

/**
 * Posted before a chat command is sent; command has no leading slash.
 */
public class SendCommandEvent {
    private static final SendCommandEvent INSTANCE = new SendCommandEvent();

    public String command;

    public static SendCommandEvent get(String command) {
        INSTANCE.command = command;
        return INSTANCE;
    }
}
