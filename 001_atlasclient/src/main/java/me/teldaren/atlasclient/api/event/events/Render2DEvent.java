/*
 * Bundles a class_332 draw context, a window and a tick delta on one reused instance. get also
 * reads screenWidth and screenHeight from the window at call time, so it needs a non-null window.
 */
package me.teldaren.atlasclient.api.event.events;

import net.minecraft.class_1041;
import net.minecraft.class_332;

public class Render2DEvent {
    private static final Render2DEvent INSTANCE = new Render2DEvent();

    public class_332 drawContext;
    public class_1041 window;
    public float tickDelta;
    public int screenWidth;
    public int screenHeight;

    public static Render2DEvent get(class_332 drawContext, class_1041 window, float tickDelta) {
        INSTANCE.drawContext = drawContext;
        INSTANCE.window = window;
        INSTANCE.tickDelta = tickDelta;
        INSTANCE.screenWidth = window.method_4486();
        INSTANCE.screenHeight = window.method_4502();
        return INSTANCE;
    }
}
