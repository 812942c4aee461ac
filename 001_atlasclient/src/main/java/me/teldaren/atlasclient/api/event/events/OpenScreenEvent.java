package me.teldaren.atlasclient.api.event.events;

import me.teldaren.atlasclient.api.event.Cancellable;

import net.minecraft.class_437;

/**
 * Posted when a screen is about to be set (null closes it); cancelling keeps the current screen.
 */
public class OpenScreenEvent extends Cancellable {
    private static final OpenScreenEvent INSTANCE = new OpenScreenEvent();

    public class_437 screen;

    public static OpenScreenEvent get(class_437 screen) {
        INSTANCE.setCancelled(false);
        INSTANCE.screen = screen;
        return INSTANCE;
    }
}
