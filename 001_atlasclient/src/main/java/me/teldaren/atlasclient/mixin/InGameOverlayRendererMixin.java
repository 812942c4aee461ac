/*
 * Lowers the fire overlay when LowFireMod is enabled.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.LowFireMod;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4603.class)
public class InGameOverlayRendererMixin {
    
    /**
     * Static because the target method is static; it runs just before the target's matrix push,
     * shifting the overlay down by 0.2 on the y axis, and does nothing while the mod manager is
     * null.
     */
    @Inject(method = "method_23070", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22903()V"))
    private static void renderFireOverlay(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        if (Client.modManager() == null) return;
        LowFireMod mod = Client.modManager().getMod(LowFireMod.class);
        if (mod != null && mod.isEnabled()) {
            matrices.method_46416(0f, -0.2f, 0f);
        }
    }
}
