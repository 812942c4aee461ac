/*
 * Reports an entity's health before and after a change through one reused instance that each get
 * overwrites. actualDamage returns the drop, clamped at zero: 20 to 14 gives 6, while healing
 * gives 0.
 */
package me.teldaren.atlasclient.api.event.events;

import net.minecraft.class_1309;

public class EntityDamageEvent {
    private static final EntityDamageEvent INSTANCE = new EntityDamageEvent();

    public class_1309 entity;

    public float healthBefore;
    public float healthAfter;

    public float actualDamage() {
        return Math.max(0f, healthBefore - healthAfter);
    }

    public static EntityDamageEvent get(class_1309 entity, float before, float after) {
        INSTANCE.entity = entity;
        INSTANCE.healthBefore = before;
        INSTANCE.healthAfter = after;
        return INSTANCE;
    }
}
