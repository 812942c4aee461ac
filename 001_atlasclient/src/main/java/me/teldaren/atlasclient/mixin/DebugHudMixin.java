package me.teldaren.atlasclient.mixin;

import java.util.List;

import me.teldaren.atlasclient.gui.CustomF3Renderer;

import net.minecraft.class_332;
import net.minecraft.class_340;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Each side of the debug screen: while CustomF3Mod is on, CustomF3Renderer draws the lines instead.
 */
@Mixin(class_340.class)
public class DebugHudMixin {

    @Inject(method = "method_51745", at = @At("HEAD"), cancellable = true)
    private void atlas$drawText(class_332 context, List<String> text, boolean left, CallbackInfo ci) {
        if (CustomF3Renderer.render(context, text, left)) ci.cancel();
    }
}
