/*
 * While FullbrightMod is enabled, replaces the result of the second Double.floatValue() call
 * inside class_765's method_3313 with the mod's strength; otherwise the original conversion runs.
 * The mod lookup is cached in a static field once it returns a non-null mod.
 */
package me.teldaren.atlasclient.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.FullbrightMod;

import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_765.class)
public abstract class LightmapManagerMixin {

    /**
     * Static, so it is shared by every class_765 instance. It stays null, and the mod is looked up
     * again on each call, until getMod returns a mod.
     */
    private static FullbrightMod cachedMod = null;

    /**
     * ordinal = 1 picks the second matching floatValue() call in method_3313, because ordinals
     * count from zero.
     */
    @WrapOperation(
        method = "method_3313",
        at = @At(
            value = "INVOKE",
            target = "Ljava/lang/Double;floatValue()F",
            ordinal = 1
        )
    )
    private float atlas$applyFullbrightStrength(Double value, Operation<Float> original) {
        // Until the mod manager exists, the vanilla value is returned unchanged.
        if (Client.modManager() == null) return original.call(value);

        FullbrightMod mod = cachedMod;
        if (mod == null) {
            mod = Client.modManager().getMod(FullbrightMod.class);
            cachedMod = mod;
        }

        if (mod != null && mod.isEnabled()) {
            return mod.strength.getFValue();
        }
        return original.call(value);
    }
}
