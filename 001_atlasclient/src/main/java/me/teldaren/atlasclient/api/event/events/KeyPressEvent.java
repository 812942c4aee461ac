package me.teldaren.atlasclient.api.event.events;

/**
 * Posted for every keyboard key event (action 0 release, 1 press, 2 repeat). guiCaptured tells
 * whether ImGui wants the keyboard.
 */
public class KeyPressEvent {
    private static final KeyPressEvent INSTANCE = new KeyPressEvent();

    public int key;
    public int scancode;
    public int action;
    public long window;
    public boolean guiCaptured;

    public static KeyPressEvent get(int key, int scancode, int action, long window) {
        INSTANCE.key = key;
        INSTANCE.scancode = scancode;
        INSTANCE.action = action;
        INSTANCE.window = window;
        INSTANCE.guiCaptured = false;
        return INSTANCE;
    }
}
