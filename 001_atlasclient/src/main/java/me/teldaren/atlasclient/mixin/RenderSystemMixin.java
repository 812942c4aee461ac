/*
 * Runs at the head of every flipFrame call: posts RenderTickEvent on Client.EVENTBUS and, when
 * PojavUtils reports Pojav, calls ImguiLoader.onFrameRender. Any Throwable is caught so the frame
 * continues.
 */
package me.teldaren.atlasclient.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.RenderTickEvent;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.utils.PojavUtils;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RenderSystem.class, remap = false)
public class RenderSystemMixin {
    /**
     * Counts only passes that finish without throwing.
     */
    private static int frameCounter = 0;
    private static long lastErrorLog = 0;

    @Inject(at = @At("HEAD"), method = "flipFrame")
    private static void runTickTail(CallbackInfo ci) {
        try {
            Client.EVENTBUS.post(RenderTickEvent.get());

            if (PojavUtils.isPojav()) {
                ImguiLoader.onFrameRender();
            }

            frameCounter++;
        } catch (Throwable e) {
            long now = System.currentTimeMillis();
            // Logs at most once per 5000 ms. Because lastErrorLog starts at 0, the first error is
            // always logged; later errors within the window are dropped.
            if (now - lastErrorLog > 5000) {
                lastErrorLog = now;
                Client.LOGGER.error("[Atlas] RenderSystemMixin render error (non-fatal): {}", e.getMessage());
            }
        }
    }
}
