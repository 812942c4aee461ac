/*
 * Adjusts first-person held items: lowers a raised shield and applies per-hand offsets and scale
 * from ViewModelMod. A matrix push at the start of the render method is paired with a pop at its
 * end, so these transforms stay within that one item render.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.LowShieldMod;
import me.teldaren.atlasclient.mod.mods.ViewModelMod;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public class HeldItemRendererMixin {

    @Inject(method = "method_3228", at = @At("HEAD"))
    private void onRenderFirstPersonItemHead(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Pushing before the null check keeps the push and the TAIL pop balanced even when the mod
        // manager is missing.
        matrices.method_22903();

        if (Client.modManager() == null) return;

        // Low Shield logic
        LowShieldMod shieldMod = Client.modManager().getMod(LowShieldMod.class);
        if (shieldMod != null && shieldMod.isEnabled() && player != null) {
            class_1799 stack = player.method_5998(hand);
            // Lowers by 0.15 only when the held stack is the item class_1802.field_8255 and
            // method_6039 returns true.
            if (stack.method_31574(class_1802.field_8255) && player.method_6039()) {
                matrices.method_22904(0, -0.15, 0);
            }
        }

        // ViewModel translation per hand
        ViewModelMod vm = Client.modManager().getMod(ViewModelMod.class);
        if (vm != null && vm.isEnabled()) {
            // field_5808 selects the main settings; any other hand uses the off settings.
            boolean isMain = hand == class_1268.field_5808;
            double tx = isMain ? vm.mainX.getValue() : vm.offX.getValue();
            double ty = isMain ? vm.mainY.getValue() : vm.offY.getValue();
            double tz = isMain ? vm.mainZ.getValue() : vm.offZ.getValue();
            matrices.method_22904(tx, ty, tz);
        }
    }

    /**
     * Runs just before the method_3233 call, so the scale affects the item drawn but not the
     * translations already applied; a value of 0.5 halves the item on all three axes.
     */
    @Inject(method = "method_3228", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_759;method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V"))
    private void onRenderItemScale(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        if (Client.modManager() == null) return;

        ViewModelMod vm = Client.modManager().getMod(ViewModelMod.class);
        if (vm != null && vm.isEnabled()) {
            float sc = (float) (hand == class_1268.field_5808 ? vm.mainScale.getValue() : vm.offScale.getValue());
            matrices.method_22905(sc, sc, sc);
        }
    }

    @Inject(method = "method_3228", at = @At("TAIL"))
    private void onRenderFirstPersonItemTail(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Pops the matrix pushed at HEAD.
        matrices.method_22909();
    }
}
