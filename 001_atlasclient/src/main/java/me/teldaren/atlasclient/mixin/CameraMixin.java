package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.FreelookMod;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the freelook camera rotation.
 *
 * The freelook rotation is applied AFTER Minecraft's own rotation, so it
 * overrides the vanilla rotation for the frame.
 */
@Mixin(class_4184.class)
public abstract class CameraMixin {

    /**
     * Our freelook applies another rotation after the standard one.
     */
    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Runs right after the second call to method_19325 in method_19321, since ordinal counts from
     * zero. The freelook angles therefore replace the ones just set. Changing the ordinal or the
     * shift moves the override.
     */
    @Inject(
        method = "method_19321",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19325(FF)V", ordinal = 1, shift = At.Shift.AFTER)
    )
    private void applyFreelookRotation(
        class_1922 area,
        class_1297 focusedEntity,
        boolean thirdPerson,
        boolean inverseView,
        float tickProgress,
        CallbackInfo ci
    ) {
        FreelookMod freelook = Client.modManager().getMod(FreelookMod.class);
        // The mod must be registered and in player mode to override; otherwise the vanilla angles
        // stay.
        if (freelook != null && freelook.playerMode()) {
            method_19325(freelook.cameraYaw, freelook.cameraPitch);
        }
    }
}
