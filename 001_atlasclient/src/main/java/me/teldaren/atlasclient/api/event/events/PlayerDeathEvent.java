/*
 * Holds a death message, position, dimension name and item list on one shared instance that every
 * get overwrites. A null inventory becomes a new empty list, so readers never see null. A non-null
 * list is stored as passed, not copied.
 */
package me.teldaren.atlasclient.api.event.events;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;

public class PlayerDeathEvent {
    private static final PlayerDeathEvent INSTANCE = new PlayerDeathEvent();

    public class_2561 deathMessage;
    public class_2338 pos;
    public String dimension;
    public List<class_1799> inventory = new ArrayList<>();

    public static PlayerDeathEvent get(class_2561 deathMessage, class_2338 pos, String dimension, List<class_1799> inventory) {
        INSTANCE.deathMessage = deathMessage;
        INSTANCE.pos = pos;
        INSTANCE.dimension = dimension;
        INSTANCE.inventory = inventory != null ? inventory : new ArrayList<>();
        return INSTANCE;
    }
}
