/*
 * Draws the screen's own blur at the start of method_25420 whenever BlurMod and its screen-blur
 * toggle are on and the shared blur progress is above zero.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.BlurMod;
import me.teldaren.atlasclient.utils.blur.AtlasBlurState;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Atlas Dinamik Ekran Bulanıklığı Mixin'i.
 */
@Mixin(class_437.class)
public abstract class BlurScreenMixin {

    @Shadow
    protected abstract void method_57734(class_332 context);

    /**
     * require = 0 lets loading continue if the target method cannot be matched.
     */
    @Inject(method = "method_25420", at = @At("HEAD"), require = 0)
    private void atlas$applyScreenBlur(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (Client.INSTANCE == null) return;

        BlurMod mod = Client.modManager()
                .getMod(BlurMod.class);
        // The same AtlasBlurState progress also scales the blur radius in the game renderer
        // wrapper, so zero progress means neither blur nor radius.
        if (mod == null || !mod.isEnabled() || !mod.screenBlur.isEnabled()) return;
        
        // Blur ilerlemesi %0 iken blur çizilmez.
        if (AtlasBlurState.progress <= 0f) return;

        // An IllegalStateException from the blur call is swallowed, so the rest of the caller's
        // background drawing still runs.
        try {
            // method_57734 (intermediary): vanilla ekran blur çizimi.
            method_57734(context);
        } catch (IllegalStateException e) {
            // Sessizce atla
        }
    }
}
