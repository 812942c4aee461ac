/*
 * One reused event whose x and y each get() overwrites before returning the same object.
 */
package me.teldaren.atlasclient.api.event.events;

public class MouseMoveEvent {
    private static final MouseMoveEvent INSTANCE = new MouseMoveEvent();

    public double x;
    public double y;

    public static MouseMoveEvent get(double x, double y) {
        INSTANCE.x = x;
        INSTANCE.y = y;
        return INSTANCE;
    }
}
