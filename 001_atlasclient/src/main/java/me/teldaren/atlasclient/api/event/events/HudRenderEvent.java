/*
 * One reused instance whose matrix stack and tickDelta each get() overwrites, so values kept past
 * a post can change with the next get().
 */
package me.teldaren.atlasclient.api.event.events;

import org.joml.Matrix3x2fStack;

public class HudRenderEvent {
    private static final HudRenderEvent INSTANCE = new HudRenderEvent();

    public Matrix3x2fStack matrices;
    public float tickDelta;

    public static HudRenderEvent get(Matrix3x2fStack matrices, float tickDelta) {
        INSTANCE.matrices = matrices;
        INSTANCE.tickDelta = tickDelta;
        return INSTANCE;
    }
}
