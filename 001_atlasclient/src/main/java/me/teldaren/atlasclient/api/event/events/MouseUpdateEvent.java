/*
 * One shared instance with no data; get() returns it unchanged.
 */
package me.teldaren.atlasclient.api.event.events;

public class MouseUpdateEvent {
    private static final MouseUpdateEvent INSTANCE = new MouseUpdateEvent();

    public static MouseUpdateEvent get() {
        return INSTANCE;
    }
}
