package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.VillagerTradeMod;

import net.minecraft.class_2815;
import net.minecraft.class_3917;
import net.minecraft.class_3943;
import net.minecraft.class_3944;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes received trade offers to VillagerTradeMod, and cancels merchant
 * screens that the mod is not opening itself.
 */
@Mixin(class_634.class)
public class VillagerTradeNetworkMixin {

    @Inject(method = "method_17586", at = @At("HEAD"))
    private void atlas$onSetTradeOffers(class_3943 packet, CallbackInfo ci) {
        // Offers are forwarded on every packet, even when the mod is disabled or INSTANCE is null.
        VillagerTradeMod.onTradeOffersReceived(packet.method_17590());
    }

    @Inject(method = "method_17587", at = @At("HEAD"), cancellable = true)
    private void atlas$onOpenScreen(class_3944 packet, CallbackInfo ci) {
        VillagerTradeMod mod = VillagerTradeMod.INSTANCE;
        // Only packets of type field_17340 are affected, and only while the mod is enabled. While
        // isOpeningWindow() is true, the screen opens normally.
        if (mod != null && mod.isEnabled() && packet.method_17593() == class_3917.field_17340) {
            // Cancel merchant screens the mod is not opening itself
            if (!VillagerTradeMod.isOpeningWindow()) {
                // The screen is never shown, so the close packet below reuses the received id from
                // method_17592 to keep both sides in step.
                ci.cancel();
                // Tell the server the cancelled screen is closed
                if (Client.mc.method_1562() != null) {
                    Client.mc.method_1562().method_52787(new class_2815(packet.method_17592()));
                }
            }
        }
    }
}
