/*
 * A single instance with no data, which get() returns every time.
 */
package me.teldaren.atlasclient.api.event.events;

public class RenderTickEvent {
    private static final RenderTickEvent INSTANCE = new RenderTickEvent();

    public static RenderTickEvent get() {
        return INSTANCE;
    }
}
