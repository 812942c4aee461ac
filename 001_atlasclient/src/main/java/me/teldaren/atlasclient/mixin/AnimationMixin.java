/*
 * Alters hand rendering in three places according to AnimationMod settings. The swing offset can
 * be suppressed or replaced with vertical and forward shifts, and the eating animation can be
 * replaced with bobbing or fixed offsets. The attack swing can get extra translations stacked on
 * top of vanilla's. Each injection first fetches the mod through anim() and returns at once when
 * the mod manager, the mod or the relevant toggle is missing or off, which leaves vanilla
 * behaviour untouched.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.AnimationMod;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public class AnimationMixin {
    
    // Helper to get the AnimationMod, or null if the mod manager is not ready
    private static AnimationMod anim() {
        // Returning null here lets the injections run during startup, before the mod manager
        // exists.
        if (Client.modManager() == null) return null;
        return Client.modManager().getMod(AnimationMod.class);
    }

    /**
     * Saldırı swing offseti – intermediary: method_3217
     * Parametreler: (class_4587 matrices, class_1306 arm, float swingProgress)
     * "Normal" dışındaki yönlerde vanilla offseti iptal edilir ve yerine özel offset uygulanır.
     */
    @Inject(method = "method_3217", at = @At(value = "HEAD"), cancellable = true)
    private void atlas$swingOffset(class_4587 matrices, class_1306 arm, float swingProgress, CallbackInfo ci) {
        AnimationMod mod = anim();
        if (mod == null || !mod.isEnabled()) return;

        // Disabling swing rotation takes precedence over every direction mode: vanilla is
        // cancelled and no replacement offset is applied.
        if (mod.disableSwingRotation.isEnabled()) { ci.cancel(); return; }
        
        String dir = mod.swingDirection.getMode();
        if (dir.equals("Normal")) return;

        ci.cancel(); // Vanilla saldırı pozisyonunu iptal et
        
        float p = swingProgress;
        float f = -3.1415927F * p * p * p;

        // The reverse mode is matched by literal display strings, while the up and down modes use
        // is() with keys. Each branch scales sin(p·π), so the shift is zero at p=0 and p=1 and
        // peaks mid-swing; at p=0.5, reverse moves y by -0.4 and z by -0.2. A mode matching no
        // branch leaves the swing with vanilla cancelled and no offset.
        if (dir.equals("Ters") || dir.equals("Reverse")) {
            matrices.method_46416(0.0F, (float) Math.sin((p) * 3.1415927F) * -0.4F, 0.0F);
            matrices.method_46416(0.0F, 0.0F, (float) Math.sin((p) * 3.1415927F) * -0.2F);
        } else if (mod.swingDirection.is("mode.swing.up")) {
            matrices.method_46416(0.0F, (float) Math.sin((p) * 3.1415927F) * 0.5F, 0.0F);
            matrices.method_46416(0.0F, 0.0F, (float) Math.sin((p) * 3.1415927F) * -0.2F);
        } else if (mod.swingDirection.is("mode.swing.down")) {
            matrices.method_46416(0.0F, -(float) Math.sin((p) * 3.1415927F) * 0.5F, 0.0F);
            matrices.method_46416(0.0F, 0.0F, (float) Math.sin((p) * 3.1415927F) * -0.2F);
        }
    }

    /**
     * method_3217 dönüşünde çağrılır – intermediary: method_3217
     */
    @Inject(method = "method_3217", at = @At(value = "RETURN"))
    private void atlas$swingSpeedPost(class_4587 matrices, class_1306 arm, float swingProgress, CallbackInfo ci) {
        // No-op.
    }

    /**
     * Yeme animasyonu – intermediary: method_3218
     * Parametreler: (class_4587 matrices, float tickProgress, class_1306 arm, class_1799 stack, class_1657 entity)
     */
    @Inject(method = "method_3218", at = @At("HEAD"), cancellable = true)
    private void atlas$eatAnimation(class_4587 matrices, float tickProgress, class_1306 arm, class_1799 stack, class_1657 entity, CallbackInfo ci) {
        AnimationMod mod = anim();
        if (mod == null || !mod.isEnabled() || !mod.customEatAnimation.isEnabled()) return;
        
        String mode = mod.eatAnimationMode.getMode();
        float speedMult = (float) mod.eatAnimationSpeed.getValue();
        if (mode.equals("Normal")) return;

        ci.cancel();

        // Kullanım süresinden geçen ilerleme, hız çarpanı ile ölçeklenir
        float eatTime = (float) entity.method_6014();
        float maxUse = stack.method_7935(entity);
        // Progress grows as method_6014() falls below the stack's maximum. With maxUse 32, a
        // method_6014() value of 12 and multiplier 1, progress is (32-12)/20 = 1.0.
        float progress = (maxUse - eatTime) / 20.0F * speedMult;

        if (mode.equals("1.7")) {
            // abs(sin) keeps the bob between 0 and 0.1 upward. The forward push grows with
            // progress and is capped at -0.04 once progress reaches 1.
            float bob = (float) Math.abs(Math.sin(progress * 40.0F)) * 0.1F;
            matrices.method_46416(0.0F, bob, 0.0F);
            matrices.method_46416(0.0F, 0.0F, -0.04F * Math.min(progress, 1.0F));
        } else if (mod.eatAnimationMode.is("mode.eat.fast")) {
            float bob = (float) Math.abs(Math.sin(progress * 80.0F)) * 0.1F;
            matrices.method_46416(0.0F, bob * 0.5F, 0.0F);
            // The sideways shift uses the same frequency as the bob, so x swings between -0.1 and
            // 0.1 while y bobs at half height.
            matrices.method_46416(0.1F * (float) Math.sin(progress * 80.0F), 0.0F, 0.0F);
        } else if (mode.equals("Sabit") || mode.equals("Static")) {
            matrices.method_46416(0.0F, 0.0F, -0.04F);
        }
    }

    /**
     * Saldırı swing stili – intermediary: method_3228 başlangıcı.
     * Sadece "HEAD"de ekstra offset uygular; vanilla çizimi iptal etmez.
     */
    @Inject(method = "method_3228", at = @At(value = "HEAD"))
    private void atlas$attackSwingHead(
            class_742 player,
            float tickProgress,
            float pitch,
            class_1268 hand,
            float swingProgress,
            class_1799 item,
            float equipProgress,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        AnimationMod mod = anim();
        if (mod == null || !mod.isEnabled() || !mod.swingOnAttack.isEnabled()) return;
        // No offset is added while the hand is not swinging, that is, at zero or negative
        // progress.
        if (swingProgress <= 0.0f) return;

        // 1.7 / "swing" tarzındaki basit offsetler
        if (mod.attackSwingMode.is("mode.swing.style.17")) {
            float p = swingProgress;
            // At p=0.5 this style pushes z by 0.3 and y by -0.1; both shifts vanish at p=0 and
            // p=1.
            float stab = (float) Math.sin(p * Math.PI) * 0.3f;
            matrices.method_46416(0.0f, 0.0f, stab);
            matrices.method_46416(0.0f, -(float) Math.sin(p * Math.PI) * 0.1f, 0.0f);
        } else if (mod.attackSwingMode.is("mode.swing.style.swing")) {
            float p = swingProgress;
            float wide = (float) Math.sin(p * Math.PI) * 0.4f;
            // The sideways offset is mirrored by hand: field_5808 moves toward negative x by up to
            // 0.4, and the other hand moves toward positive x.
            matrices.method_46416(wide * (hand == class_1268.field_5808 ? -1 : 1), 0.0f, 0.0f);
        }
    }

}
