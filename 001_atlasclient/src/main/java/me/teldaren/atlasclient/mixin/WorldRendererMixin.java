/*
 * Lets the BlockOverlay mod stop the world renderer's method_22712 from running, leaving the rest
 * of the renderer unchanged.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mod.mods.BlockOverlayMod;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class WorldRendererMixin {

    /**
     * Cancels drawing the vanilla block-selection outline when the BlockOverlay
     * mod is enabled and {@code hideVanillaOutline} is on.
     */
    @Inject(method = "method_22712", at = @At("HEAD"), cancellable = true)
    private void atlasclient$cancelVanillaOutline(class_4587 matrices, class_4588 vertexConsumer,
                                                  class_1297 entity, double cameraX, double cameraY, double cameraZ,
                                                  class_2338 pos, class_2680 state, int color, CallbackInfo ci) {
        BlockOverlayMod mod = BlockOverlayMod.getInstance();
        // A null instance, a disabled mod or the option being off all leave vanilla drawing in
        // place; cancelling at HEAD skips the whole method body.
        if (mod != null && mod.isEnabled() && mod.hideVanillaOutline.isEnabled()) {
            ci.cancel();
        }
    }
}
