/*
 * Carries the class_1297 target of a cancellable event. get reuses one shared instance, clears any
 * earlier cancel and overwrites the target on each call.
 */
package me.teldaren.atlasclient.api.event.events;

import me.teldaren.atlasclient.api.event.Cancellable;

import net.minecraft.class_1297;

public class AttackEntityEvent extends Cancellable {
    private static final AttackEntityEvent INSTANCE = new AttackEntityEvent();

    public class_1297 target;

    public static AttackEntityEvent get(class_1297 target) {
        INSTANCE.setCancelled(false);
        INSTANCE.target = target;
        return INSTANCE;
    }
}
