/*
 * One reused event carrying a button and an action; each get() overwrites both and returns the
 * same object.
 */
package me.teldaren.atlasclient.api.event.events;

public class MouseButtonEvent {
    private static final MouseButtonEvent INSTANCE = new MouseButtonEvent();

    public int button;
    public int action;

    public static MouseButtonEvent get(int button, int action) {
        INSTANCE.button = button;
        INSTANCE.action = action;
        return INSTANCE;
    }
}
