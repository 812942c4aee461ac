/*
 * Intercepts class_1297's method_5872, which receives two cursor deltas. For class_746 instances
 * only, and only while FreelookMod is active in player mode, it hands those deltas to
 * FreelookMod.consumeRotation and cancels the original call.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.FreelookMod;

import net.minecraft.class_1297;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public class EntityMixin {

    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void interceptFreelookRotation(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
        // Every entity type runs this hook, so all other types return here and keep the normal
        // behavior.
        if (!((Object) this instanceof class_746)) {
            return;
        }

        FreelookMod freelook = Client.modManager().getMod(FreelookMod.class);
        if (freelook == null || !freelook.isActive()) {
            return;
        }

        // Active freelook outside player mode lets the original call run.
        if (freelook.playerMode()) {
            freelook.consumeRotation(cursorDeltaX, cursorDeltaY);
            ci.cancel();
        }
    }
}
