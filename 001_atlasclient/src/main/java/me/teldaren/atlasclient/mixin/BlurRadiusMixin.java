package me.teldaren.atlasclient.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.BlurMod;
import me.teldaren.atlasclient.utils.blur.AtlasBlurState;

import net.minecraft.class_315;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Mixin to wrap the vanilla blur radius logic within the Game Renderer.
 */
@Mixin(class_757.class)
public class BlurRadiusMixin {

    /**
     * Modifies the rendering blur radius based on our Blur mod settings.
     * This targets the blur radius lookup in intermediary method_57796.
     */
    @WrapOperation(
        method = "method_57796", 
        at = @At(
            value = "INVOKE", 
            target = "Lnet/minecraft/class_315;method_57703()I"
        ),
        require = 0
    )
    private int atlas$scaleBlurRadius(class_315 opts, Operation<Integer> original) {
        // Obtain the vanilla blur radius
        int vanillaRadius = original.call(opts);
        
        // Before the client instance exists, the vanilla radius passes through unchanged.
        if (Client.INSTANCE == null) return vanillaRadius;
        
        BlurMod mod = Client.modManager().getMod(BlurMod.class);
        if (mod != null && mod.isEnabled() && mod.screenBlur.isEnabled()) {
            // BlurMod config target radius'u al ve blur ilerlemesi (progress) ile çarp.
            int target = (int) mod.blurRadius.value;
            // The vanilla radius is ignored here and the result scales with blur progress. For
            // example, a target of 10 at progress 0.55 gives 5.5, which the cast truncates to 5.
            return (int) (target * AtlasBlurState.progress);
        }
        return vanillaRadius;
    }
}
