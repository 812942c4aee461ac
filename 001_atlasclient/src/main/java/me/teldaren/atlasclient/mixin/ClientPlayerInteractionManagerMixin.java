package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mod.mods.DropPreventionMod;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drops from a screen: throwing a locked stack from its slot, or clicking it on the cursor outside
 * the window (slot -999), is refused.
 */
@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin {
    @Inject(method = "method_2906", at = @At("HEAD"), cancellable = true)
    public void atlas$guardDrop(int syncId, int slotId, int button, class_1713 actionType, class_1657 player, CallbackInfo ci) {
        class_1703 handler = player.field_7512;
        if (slotId == -999 ? DropPreventionMod.refusesDrop(handler.method_34255())
                : actionType == class_1713.field_7795 && slotId >= 0 && slotId < handler.field_7761.size()
                        && DropPreventionMod.refusesDrop(handler.method_7611(slotId).method_7677()))
            ci.cancel();
    }
}
