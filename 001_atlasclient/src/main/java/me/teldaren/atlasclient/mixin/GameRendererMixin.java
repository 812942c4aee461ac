/*
 * Hooks the game renderer so client mods can scale or cancel the hurt-camera tilt, halve or cancel
 * view bobbing, replace the field of view, capture the world projection and view matrices, and
 * drive blur each frame. HurtCamMod, NoViewBobMod and ZoomMod are looked up through the mod
 * manager on first use and kept in static fields that every hook shares, while BlurMod is looked
 * up on each call. Most hooks act only when their mod is present and enabled, and otherwise leave
 * the vanilla value or call as it was.
 */
package me.teldaren.atlasclient.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.BlockOverlayRenderer;
import me.teldaren.atlasclient.mod.mods.BlurMod;
import me.teldaren.atlasclient.mod.mods.HurtCamMod;
import me.teldaren.atlasclient.mod.mods.NoViewBobMod;
import me.teldaren.atlasclient.mod.mods.ZoomMod;
import me.teldaren.atlasclient.utils.Lang;
import me.teldaren.atlasclient.utils.blur.AtlasBlurState;
import me.teldaren.atlasclient.utils.blur.NativeMotionBlur;
import me.teldaren.atlasclient.utils.render.NametagUtils;
import me.teldaren.atlasclient.utils.render.RenderUtils;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_757.class)
public class GameRendererMixin {
	/**
	 * Static caches filled lazily by the getters below; once a lookup returns a mod it is reused
	 * from then on, while a null result is looked up again on the next call.
	 */
	private static HurtCamMod cachedHurtCam;
	private static NoViewBobMod cachedViewBob;
	private static ZoomMod cachedZoom;

	private static HurtCamMod hurtCam() {
		HurtCamMod m = cachedHurtCam;
		if (m == null) {
			m = Client.modManager().getMod(HurtCamMod.class);
			cachedHurtCam = m;
		}
		return m;
	}

	private static NoViewBobMod viewBob() {
		NoViewBobMod m = cachedViewBob;
		if (m == null) {
			m = Client.modManager().getMod(NoViewBobMod.class);
			cachedViewBob = m;
		}
		return m;
	}

	private static ZoomMod zoom() {
		ZoomMod z = cachedZoom;
		if (z == null) {
			z = Client.modManager().getMod(ZoomMod.class);
			cachedZoom = z;
		}
		return z;
	}

	/**
	 * With require = 4 the mixin fails to apply unless at least four rotationDegrees calls in the
	 * target are matched. Each angle is multiplied by the scale setting, so a scale of 0.5 turns a
	 * 10 degree tilt into 5.
	 */
	@ModifyArg(at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7833;rotationDegrees(F)Lorg/joml/Quaternionf;"), method = "method_3198", require = 4)
	public float changeBobIntensity(float value) {
		HurtCamMod m = hurtCam();
		return m != null && m.isEnabled() ? m.scale.getFValue() * value : value;
	}

	@Inject(method = "method_3198", at = @At("HEAD"), cancellable = true)
	public void disableHurtCam(class_4587 matrices, float tickDelta, CallbackInfo ci) {
		HurtCamMod m = hurtCam();
		if (m != null && m.isEnabled() && m.disableHurtcam.isEnabled())
			ci.cancel();
	}

	@Redirect(method = "method_3198", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_48157()F"))
	public float changeHurtCamType(class_1309 instance) {
		HurtCamMod m = hurtCam();
		if (m != null && m.isEnabled() && m.oldHurtcam.isEnabled())
			return 0f;
		return instance.method_48157();
	}

	@Inject(at = @At("RETURN"), method = "method_3196", cancellable = true)
	public void onGetFOVModifier(class_4184 camera, float tickDelta, boolean changingFov,
			CallbackInfoReturnable<Float> cir) {
		// Unlike the other hooks this does not check isEnabled, so the returned FOV passes through
		// getFOV whenever ZoomMod is registered.
		ZoomMod z = zoom();
		if (z != null)
			cir.setReturnValue((float) z.getFOV(cir.getReturnValue(), tickDelta));
	}

	@Inject(method = "method_3186", at = @At("HEAD"), cancellable = true)
	private void disableViewBob(class_4587 matrices, float tickDelta, CallbackInfo ci) {
		NoViewBobMod m = viewBob();
		if (m != null && m.isEnabled() && m.mode.is("mode.noviewbob.disable"))
			ci.cancel();
	}

	@ModifyArgs(method = "method_3186", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_46416(FFF)V"))
	private void minimalViewBobTranslate(Args args) {
		NoViewBobMod m = viewBob();
		if (m != null && m.isEnabled() && m.mode.is(Lang.t("mode.minimal"))) {
			args.set(0, ((Float) args.get(0)) * 0.5f);
			args.set(1, ((Float) args.get(1)) * 0.5f);
			args.set(2, ((Float) args.get(2)) * 0.5f);
		}
	}

	/**
	 * require = 0 lets the mixin load even if no rotationDegrees call matches in this method.
	 */
	@ModifyArg(method = "method_3186", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7833;rotationDegrees(F)Lorg/joml/Quaternionf;"), require = 0)
	private float minimalViewBobRotation(float degrees) {
		NoViewBobMod m = viewBob();
		if (m != null && m.isEnabled() && m.mode.is(Lang.t("mode.minimal")))
			return degrees * 0.5f;
		return degrees;
	}

	/**
	 * Fires at the call that passes the string hand, capturing the first and third Matrix4f
	 * locals; it returns early while either client field checked below is null.
	 */
	@Inject(method = "method_3188", at = @At(value = "INVOKE_STRING", target = "Lnet/minecraft/class_3695;method_15405(Ljava/lang/String;)V", args = "ldc=hand"))
	private void atlas$updateWorldProjection(class_9779 tickCounter, CallbackInfo ci,
			@Local(ordinal = 0) Matrix4f projection, @Local(ordinal = 2) Matrix4f view) {
		if (Client.mc.field_1687 == null || Client.mc.field_1724 == null) {
			return;
		}
		RenderUtils.updateScreenCenter(projection, view);
		NametagUtils.onRender(view);
	}

	@Inject(method = "method_3192", at = @At("TAIL"), require = 0)
	private void atlas$tickBlurStateEveryFrame(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
		if (Client.INSTANCE == null) {
			return;
		}
		AtlasBlurState.tick();
	}

	@Inject(method = "method_3188", at = @At("TAIL"), require = 0)
	private void atlas$applyMotionBlur(class_9779 tickCounter, CallbackInfo ci) {
		if (Client.INSTANCE == null) {
			return;
		}
		class_310 mc = class_310.method_1551();
		// The cast through Object is needed because the mixin class is not a class_757 subtype at
		// compile time.
		class_757 self = (class_757) (Object) this;
		BlurMod mod = Client.modManager().getMod(BlurMod.class);
		if (mod != null && mod.isEnabled() && mod.motionBlur.isEnabled() && mc.field_1755 == null) {
			float strength = mod.getMotionStrength();
			NativeMotionBlur.update(mc, self, strength);
		} else {
			NativeMotionBlur.disable(self);
		}
	}

	// Empty hook; with `require = 0` it is skipped when the target method is missing.
	@Inject(method = "method_57796", at = @At("HEAD"), require = 0)
	private void atlas$tickBlurState(CallbackInfo ci) {
	}

	// Releases the block overlay resources when the game renderer closes.
	@Inject(method = "close", at = @At("RETURN"), require = 0)
	private void atlas$onGameRendererClose(CallbackInfo ci) {
		BlockOverlayRenderer.close();
	}

}
