package me.teldaren.atlasclient.api.helpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Press state of a key: 0 is the left mouse button, 1 the right one, anything else a GLFW key code.
 */
public class KeystrokeHelper {
    private static final Map<Integer, KeystrokeHelper> HELPERS = new ConcurrentHashMap<>();

    private volatile boolean pressed;
    private volatile long pressTime;
    private volatile long releaseTime;

    public static KeystrokeHelper getHelper(int key) {
        return HELPERS.computeIfAbsent(key, k -> new KeystrokeHelper());
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setPressTime(long pressTime) {
        this.pressTime = pressTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }
}
