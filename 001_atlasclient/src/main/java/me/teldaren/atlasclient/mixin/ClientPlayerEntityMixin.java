package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.DropPreventionMod;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The drop key in the world: a stack locked by DropPreventionMod stays in the selected slot.
 */
@Mixin(class_746.class)
public class ClientPlayerEntityMixin {
    @Inject(method = "method_7290", at = @At("HEAD"), cancellable = true)
    public void atlas$guardDrop(boolean entireStack, CallbackInfoReturnable<Boolean> cir) {
        // The local player is the only class_746.
        if (DropPreventionMod.refusesDrop(Client.mc.field_1724.method_31548().method_7391())) cir.setReturnValue(false);
    }
}
