/*
 * Bundles the camera, matrix stack, consumers, tick counter and world for a render pass on one
 * static instance that each get overwrites. A reference held past the next get sees the new
 * values.
 */
package me.teldaren.atlasclient.api.event.events;

import net.minecraft.class_1937;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_9779;

public class WorldRenderEvent {
    private static final WorldRenderEvent INSTANCE = new WorldRenderEvent();

    public class_4184 camera;
    public class_4587 matrixStack;
    public class_4597 consumers;
    public class_9779 tickCounter;
    public class_1937 world;

    public static WorldRenderEvent get(class_4184 camera, class_4587 matrixStack, class_4597 consumers, class_9779 tickCounter, class_1937 world) {
        INSTANCE.camera = camera;
        INSTANCE.matrixStack = matrixStack;
        INSTANCE.consumers = consumers;
        INSTANCE.tickCounter = tickCounter;
        INSTANCE.world = world;
        return INSTANCE;
    }

    /**
     * These accessors return the public fields as they stand, so they match direct field reads
     * after any get.
     */
    public class_4184 camera() {
        return camera;
    }

    public class_4587 matrixStack() {
        return matrixStack;
    }

    public class_4597 consumers() {
        return consumers;
    }

    public class_9779 tickCounter() {
        return tickCounter;
    }

    public class_1937 world() {
        return world;
    }
}
