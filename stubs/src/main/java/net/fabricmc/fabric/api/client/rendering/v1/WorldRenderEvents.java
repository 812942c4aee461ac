// Stand-in for Fabric API (WorldRenderEvents): stages of the world render that listeners draw in.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** After the entities are drawn; what listeners add to the context's consumers is drawn with them. */
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ls -> context -> ls.forEach(l -> l.afterEntities(context)));

    private WorldRenderEvents() {}

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }
}
