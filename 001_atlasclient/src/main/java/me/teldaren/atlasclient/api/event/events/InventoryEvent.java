/*
 * Wraps a class_2649 packet in a cancellable event. get resets the cancel flag and replaces the
 * packet on the single shared instance.
 */
package me.teldaren.atlasclient.api.event.events;

import me.teldaren.atlasclient.api.event.Cancellable;

import net.minecraft.class_2649;

public class InventoryEvent extends Cancellable {
    private static final InventoryEvent INSTANCE = new InventoryEvent();

    public class_2649 packet;

    public static InventoryEvent get(class_2649 packet) {
        INSTANCE.setCancelled(false);
        INSTANCE.packet = packet;
        return INSTANCE;
    }
}
