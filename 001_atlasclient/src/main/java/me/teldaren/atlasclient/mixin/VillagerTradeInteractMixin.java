package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mod.mods.VillagerTradeMod;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3988;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks entity interactions while the villager trade helper is enabled.
 * Interactions with merchants currently pass through unchanged.
 */
@Mixin(class_636.class)
public class VillagerTradeInteractMixin {

    @Inject(method = "method_2905", at = @At("HEAD"))
    private void atlas$interactEntity(class_1657 player, class_1297 entity, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        // This is injected at HEAD without cancelling, so every interaction still runs as vanilla,
        // whether or not the target is a class_3988.
        VillagerTradeMod mod = VillagerTradeMod.INSTANCE;
        if (mod != null && mod.isEnabled() && entity instanceof class_3988) {
            // No action is taken for merchants
        }
    }
}
