/*
 * Adds three Atlas feature renderers (cape, hat and geometry) to every class_1007 instance once
 * construction is done. It also lets CosmeticManager replace the texture returned by method_4216.
 * That override takes no player into account: whenever CosmeticManager has a skin texture, it is
 * returned for every render state.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.cosmetics.CosmeticManager;
import me.teldaren.atlasclient.cosmetics.render.AtlasCapeFeatureRenderer;
import me.teldaren.atlasclient.cosmetics.render.AtlasGeometryFeatureRenderer;
import me.teldaren.atlasclient.cosmetics.render.AtlasHatFeatureRenderer;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin extends class_922<class_1657, class_10055, class_591> {

    // Constructor for the mixin
    protected PlayerEntityRendererMixin(class_5617.class_5618 ctx, class_591 model, float shadowRadius) {
        // Mixin constructors are not merged into the target; this one exists only so the class
        // compiles against class_922's constructor.
        super(ctx, model, shadowRadius);
    }

    /**
     * TAIL runs after the target's own setup, and features are added in this order.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void atlas$addFeatures(class_5617.class_5618 ctx, boolean slim, CallbackInfo ci) {
        // Add our custom cape, hat and geometry renderers
        this.method_4046(new AtlasCapeFeatureRenderer(this));
        this.method_4046(new AtlasHatFeatureRenderer(this));
        this.method_4046(new AtlasGeometryFeatureRenderer(this));
    }

    // Override skin texture lookup by injecting into getTexture
    @Inject(method = "method_4216", at = @At("HEAD"), cancellable = true, require = 0)
    private void atlas$overrideSkin(class_10055 state, CallbackInfoReturnable<class_2960> cir) {
        // When this returns null the original method body runs unchanged.
        class_2960 skin = CosmeticManager.getInstance().getSkinTexture();
        if (skin != null) {
            cir.setReturnValue(skin);
        }
    }

    // Delegates the generic render-state overload to the player-state one
    protected float method_55831(class_10017 renderState) {
        // The cast through Object compiles for any state, but a state that is not a class_10042
        // would throw ClassCastException here.
        return super.method_55832((class_10042) (Object) renderState);
    }
}
