package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.AnimationMod;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * At RETURN of method_6028 (the swing duration),
 * scales the local player's result by swingSpeedMultiplier when AnimationMod is active.
 *
 * Multiplier > 1.0 = FASTER swing (fewer ticks = less time per arc)
 * Multiplier < 1.0 = SLOWER swing
 */
@Mixin(class_1309.class)
public class SwingSpeedMixin {

    @Inject(method = "method_6028", at = @At("RETURN"), cancellable = true)
    private void atlas$swingDuration(CallbackInfoReturnable<Integer> cir) {
        class_310 mc = class_310.method_1551();
        // Without a local player there is nothing to compare against, so the duration is left
        // unchanged.
        if (mc.field_1724 == null) return;

        class_1309 self = (class_1309) (Object) this;
        // Only the local player is affected
        if (!self.equals(mc.field_1724)) return;

        // The mod manager may not exist yet; the vanilla value is then kept.
        if (Client.modManager() == null) return;
        var mod = Client.modManager().getMod(AnimationMod.class);
        if (mod == null || !mod.isEnabled()) return;

        float mult = (float) mod.swingSpeedMultiplier.getValue();
        if (mult == 1.0f) return;

        // For a vanilla 6 ticks, a multiplier of 2 gives 3 and 1.5 gives 4. Math.max keeps the
        // result at 1 tick or more.
        int original = cir.getReturnValue();
        // multiplier > 1 means faster swing = divide duration
        int modified = Math.max(1, Math.round(original / mult));
        cir.setReturnValue(modified);
    }
}
