/*
 * Draws a second hotbar filled from a chosen inventory row and moves the existing HUD elements by
 * the mod's shift. The hooks inside method_1759 work in pairs: each translate by minus the shift
 * is undone by a plus-shift translate at a later call site, so the matrix stack ends where it
 * began. The reverseShifted flag on the mod links the ordinal-4 method_51443 hook to the second
 * method_7960 hook. The status bars drawn by method_55805 are moved up after method_2908 and moved
 * back at TAIL.
 */
package me.teldaren.atlasclient.mixin.hud;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.DoubleHotbarMod;

import net.minecraft.class_10799;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_329.class, priority = 900)
public abstract class DoubleHotbarMixin {
    /**
     * Sprite identifier reused so the extra frame uses the same texture as the vanilla hotbar
     * frame.
     */
    @Shadow
    private static class_2960 field_45310;

    @Shadow
    protected abstract class_1657 method_1737();

    @Shadow
    protected abstract void method_1762(class_332 context, int x, int y, class_9779 tickCounter, class_1657 player, class_1799 stack, int seed);

    @Unique
    private static DoubleHotbarMod atlas$getDoubleHotbarMod() {
        // Returns null before the client exists; every hook treats null as doing nothing.
        if (Client.INSTANCE == null) return null;
        return Client.modManager().getMod(DoubleHotbarMod.class);
    }

    @Inject(method = "method_1759", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V", ordinal = 0))
    private void atlas$renderDoubleHotbarFrame(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        DoubleHotbarMod mod = atlas$getDoubleHotbarMod();
        if (mod == null || !mod.isDisplayEnabled()) return;
        // Injected before the first frame draw. The frame is 182 wide and centred at width/2 - 91;
        // on a screen 480 tall with shift 21 and crop 1, it is drawn at y 437 with height 21.
        context.method_52706(class_10799.field_56883, DoubleHotbarMixin.field_45310, context.method_51421() / 2 - 91, context.method_51443() - 22 - mod.getShift(), 182, 22 - mod.getRenderCrop());
    }

    @Inject(method = "method_1759", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V", ordinal = 1))
    private void atlas$shiftHotbarSelector(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        DoubleHotbarMod mod = atlas$getDoubleHotbarMod();
        if (mod == null || !mod.isDisplayEnabled() || !mod.isReverseBars()) return;
        // Only in reverse mode, before the second method_52706 call; the hook before the first
        // method_7960 call undoes it.
        context.method_51448().translate(0.0f, -mod.getShift());
    }

    @Inject(method = "method_1759", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1799;method_7960()Z", ordinal = 0))
    private void atlas$returnHotbarSelector(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        DoubleHotbarMod mod = atlas$getDoubleHotbarMod();
        if (mod == null || !mod.isDisplayEnabled() || !mod.isReverseBars()) return;
        context.method_51448().translate(0.0f, mod.getShift());
    }

    @Inject(method = "method_1759", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_51443()I", ordinal = 4))
    private void atlas$shiftHotbarItems(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        DoubleHotbarMod mod = atlas$getDoubleHotbarMod();
        // The flag makes this translate happen once, until the second method_7960 hook undoes it
        // and clears the flag, so repeated hits cannot stack.
        if (mod == null || !mod.isDisplayEnabled() || !mod.isReverseBars() || mod.reverseShifted) return;
        context.method_51448().translate(0.0f, -mod.getShift());
        mod.reverseShifted = true;
    }

    @Inject(method = "method_1759", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1799;method_7960()Z", ordinal = 1))
    private void atlas$renderDoubleHotbarItems(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        DoubleHotbarMod mod = atlas$getDoubleHotbarMod();
        if (mod == null || !mod.isDisplayEnabled()) return;
        if (mod.isReverseBars()) {
            // Undoes the item shift and clears the flag before the second bar is drawn, keeping
            // the pair balanced.
            context.method_51448().translate(0.0f, mod.getShift());
            mod.reverseShifted = false;
        }
        class_1657 player = this.method_1737();
        if (player == null) return;
        // Seed goes up by one per slot, giving the nine slots the values 1 to 9.
        int seed = 1;
        // Draw the selected inventory row as the second hotbar
        for (int n = 0; n < 9; ++n) {
            // Same slot spacing as the vanilla bar: on a screen 854 wide, slot 0 is at x 339 and
            // each later slot is 20 further right.
            int x = context.method_51421() / 2 - 90 + n * 20 + 2;
            // In reverse mode the vanilla items were moved up, so this row takes the normal hotbar
            // height; otherwise it sits shift pixels higher.
            int y = context.method_51443() - 16 - 3 - (mod.isReverseBars() ? 0 : mod.getShift());
            // Row r supplies slots 9r to 9r + 8, so row 1 fills the bar from slots 9 to 17.
            class_1799 stack = (class_1799)player.method_31548().method_67533().get(n + mod.getInventoryRowInt() * 9);
            this.method_1762(context, x, y, tickCounter, player, stack, seed++);
        }
    }

    @Inject(method = "method_55805", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_636;method_2908()Z"))
    private void atlas$shiftStatusBars(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        DoubleHotbarMod mod = atlas$getDoubleHotbarMod();
        if (mod == null || !mod.isDisplayEnabled()) return;
        class_1657 p = this.method_1737();
        // Skipped when method_7325 is true; the TAIL hook runs the same checks so the translate
        // and its undo happen together.
        if (p == null || p.method_7325()) return;
        context.method_51448().translate(0.0f, -mod.getShift());
    }

    @Inject(method = "method_55805", at = @At("TAIL"))
    private void atlas$returnStatusBars(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        DoubleHotbarMod mod = atlas$getDoubleHotbarMod();
        if (mod == null || !mod.isDisplayEnabled()) return;
        class_1657 p = this.method_1737();
        if (p == null || p.method_7325()) return;
        // Moves the status bars back by the same amount they were moved up.
        context.method_51448().translate(0.0f, mod.getShift());
    }
}
