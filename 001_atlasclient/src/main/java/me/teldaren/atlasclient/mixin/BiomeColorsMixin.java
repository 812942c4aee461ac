/*
 * Overrides the water, foliage and grass colour lookups at their start. When the ambience mod
 * instance exists, is enabled and has the matching toggle on, the configured colour's RGB value is
 * returned and the original lookup is skipped. Otherwise the original runs unchanged.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mod.mods.AmbienceMod;

import net.minecraft.class_1163;
import net.minecraft.class_1920;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1163.class)
public abstract class BiomeColorsMixin {
    
    @Inject(method = "method_4961", at = @At("HEAD"), cancellable = true)
    private static void onGetWaterColor(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        // The world and position arguments are ignored, so an override is one flat colour
        // everywhere rather than varying by location.
        AmbienceMod ambience = AmbienceMod.getInstance();
        if (ambience != null && ambience.isEnabled() && ambience.customWaterColor.isEnabled()) {
            cir.setReturnValue(ambience.waterColor.getColor().getRGB());
        }
    }

    @Inject(method = "method_4966", at = @At("HEAD"), cancellable = true)
    private static void onGetFoliageColor(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        AmbienceMod ambience = AmbienceMod.getInstance();
        // Each colour has its own toggle, so foliage can be overridden while water and grass keep
        // their vanilla colours.
        if (ambience != null && ambience.isEnabled() && ambience.customFoliageColor.isEnabled()) {
            cir.setReturnValue(ambience.foliageColor.getColor().getRGB());
        }
    }

    @Inject(method = "method_4962", at = @At("HEAD"), cancellable = true)
    private static void onGetGrassColor(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        AmbienceMod ambience = AmbienceMod.getInstance();
        if (ambience != null && ambience.isEnabled() && ambience.customGrassColor.isEnabled()) {
            cir.setReturnValue(ambience.grassColor.getColor().getRGB());
        }
    }
}
