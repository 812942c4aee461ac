package me.teldaren.atlasclient.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_11246;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Lifts the per-frame blur limit so blur can be applied more than once
 * in the same frame.
 */
@Mixin(value = class_11246.class, priority = 500)
public class GuiRenderStateBlurMixin {
	@Shadow
	private int field_60314;

	@WrapMethod(method = "method_71299")
	private void atlas$allowRepeatedBlurPerFrame(Operation<Void> original) {
		// Raised to Integer.MAX_VALUE before each call to the original, so the limit held in
		// field_60314 is never reached.
		field_60314 = Integer.MAX_VALUE;
		original.call();
	}
}
