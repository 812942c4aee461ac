/*
 * Holds the latest frame rate set, volatile for cross-thread visibility.
 */
package me.teldaren.atlasclient.api.helpers;

public class FPSHelper {
    private static volatile int fps;

    public static void setFPS(int value) {
        fps = value;
    }
}
