/*
 * Keeps click timestamps per button in thread-safe queues and counts those within the last second
 * on each read.
 */
package me.teldaren.atlasclient.api.helpers;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Click timestamps (ms) of the last second, per button.
 */
public class CPSHelper {
    public static final Queue<Long> leftClicks = new ConcurrentLinkedQueue<>();
    public static final Queue<Long> rightClicks = new ConcurrentLinkedQueue<>();

    public static void removeOldClicks(long now) {
        // A click exactly 1000 ms old still counts: with now at 5000, 4000 is kept and 3999 is
        // dropped.
        leftClicks.removeIf(t -> now - t > 1000L);
        rightClicks.removeIf(t -> now - t > 1000L);
    }

    public static int getLeftCPS() {
        removeOldClicks(System.currentTimeMillis());
        return leftClicks.size();
    }

    public static int getRightCPS() {
        removeOldClicks(System.currentTimeMillis());
        return rightClicks.size();
    }
}
