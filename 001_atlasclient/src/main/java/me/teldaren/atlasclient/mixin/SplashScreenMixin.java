/*
 * Restyles the loading overlay. A static hook swaps the background colour that method_35732
 * returns when it matches field_25041, and two redirects blank out a logo-alpha call and every
 * rectangle call in method_18103. A tail hook on method_25394 then paints its own background, logo
 * and progress bar, scaling every colour by one alpha derived from the shadowed timestamps
 * field_17771 and field_18220. Once that alpha drops to 0.01 or below, it raises
 * MainMenuButtons.reloadComplete, which TitleScreenMixin waits for before opening its menu.
 */
package me.teldaren.atlasclient.mixin;

import java.util.function.IntSupplier;

import me.teldaren.atlasclient.menu.MainMenuButtons;

import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4071;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_425.class)
public abstract class SplashScreenMixin extends class_4071 {

    /**
     * Shadowed overlay state: field_17771 and field_18220 are millisecond timestamps, with -1
     * meaning unset. field_17770 is multiplied by the bar width, so it acts as the fill fraction,
     * and field_18219 gates the tail hook.
     */
    @Shadow @Final private class_310 field_18217;
    @Shadow @Final private boolean field_18219;
    @Shadow private float field_17770;
    @Shadow private long field_17771;
    @Shadow private long field_18220;
    @Shadow @Final private static IntSupplier field_25041;
    @Shadow private static int method_35732(int color, int alpha) { return 0; }

    /**
     * Replaces the vanilla splash background color with our dark background
     * (0x070810), keeping the requested alpha.
     */
    @Inject(method = "method_35732", at = @At("RETURN"), cancellable = true)
    private static void atlas$modifyBgColor(int color, int alpha, CallbackInfoReturnable<Integer> cir) {
        // Only a colour equal to field_25041's current value is replaced, and every other colour
        // keeps the vanilla result. Alpha moves to the top byte, so alpha 0x80 gives 0x80070810.
        if (color == field_25041.getAsInt()) {
            cir.setReturnValue(0x070810 | (alpha << 24));
        }
    }

    @Unique private static final class_2960 ATLAS_LOGO =
            class_2960.method_60655("atlas-client", "textures/logo.png");

    /**
     * Prevents the Mojang logo from being rendered.
     */
    @Redirect(
            method = "method_25394",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_9848;method_61317(F)I"),
            require = 0
    )
    private int atlas$hideMojangLogo(float alpha) { return 0; }

    /**
     * Swallows every rectangle call inside method_18103, so the vanilla bar draws nothing. With
     * require = 0, a missing target is not an error.
     */
    @Redirect(
            method = "method_18103",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_25294(IIIII)V"),
            require = 0
    )
    private void atlas$hideProgressBar(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
    }

    /**
     * Draws the Atlas background, logo and progress bar over the vanilla splash screen.
     */
    @Inject(method = "method_25394", at = @At("TAIL"))
    public void atlas$renderTail(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // When field_18219 is false, the vanilla overlay is left alone and reloadComplete is not
        // raised here.
        if (!field_18219) return;

        int sw = field_18217.method_22683().method_4486();
        int sh = field_18217.method_22683().method_4502();
        int cx = sw / 2;

        // ── Animation progress ───────────────────────────────────────────────
        float introProgress = field_17771 > -1L
                ? (class_156.method_658() - field_17771) / 1000.0F
                : -1.0F;
        // Both values count from their timestamp. The intro divides by 1000, so 1.0 is one second
        // after field_17771. The fade divides by 500, so 1.0 is half a second after field_18220.
        // An unset timestamp gives -1.
        float fadeProgress  = field_18220 > -1L
                ? (class_156.method_658() - field_18220) / 500.0F
                : -1.0F;

        float alpha;
        // More than a second after field_17771, alpha falls linearly: 1.25 gives 0.75, and 2.0 or
        // more gives 0. Otherwise the fade branch applies, and an unset field_18220 (fade -1)
        // clamps to alpha 0.
        if (introProgress >= 1.0F) {
            // Fading out after the reload finished
            alpha = 1.0F - class_3532.method_15363(introProgress - 1.0F, 0.0F, 1.0F);
        } else if (field_18219) {
            // Fading in while reloading
            alpha = class_3532.method_15363(fadeProgress, 0.0F, 1.0F);
        } else {
            alpha = 1.0F;
        }

        // Fully faded: the title screen may now open the main menu
        if (alpha <= 0.01F) {
            // Returning here skips all drawing, so the overlay disappears in the same frame the
            // flag is raised.
            MainMenuButtons.reloadComplete = true;
            return;
        }

        // Only the shimmer position uses elapsed, and it stays 0 while field_18220 is unset.
        long elapsed = field_18220 > -1L ? class_156.method_658() - field_18220 : 0L;
        // Alpha 1.0 gives 255 and 0.5 gives 127.
        int alphaInt = ((int)(alpha * 255f)) & 0xFF;

        // ── Background + vignette — fade with the same alpha ──────────────────
        ctx.method_25294(0, 0, sw, sh, col((int)(alpha * 0xF5), 0x07, 0x08, 0x10));
        // Squares centred on the bottom-right corner (sw, sh), shrinking from 80% to 10% of sw, so
        // the smaller ones stack more tint. At full alpha, la is 3 for i=1, 1 for i=2 and 3, and 0
        // from i=4, so the widest layers add nothing.
        for (int i = 8; i >= 1; i--) {
            int layerSize = sw * i / 10;
            int la = (int)(alpha * 0.012f * 255f / i);
            ctx.method_25294(sw - layerSize / 2, sh - layerSize / 2,
                    sw + layerSize / 2, sh + layerSize / 2, col(la, 0x1A, 0x38, 0xCC));
        }
        // The same stacking around the top-left corner, with sides sh*i/7. At full alpha, la is 2
        // for i=1, 1 for i=2 and 0 from i=3.
        for (int i = 6; i >= 1; i--) {
            int layerSize = sh * i / 7;
            int la = (int)(alpha * 0.010f * 255f / i);
            ctx.method_25294(-layerSize / 2, -layerSize / 2,
                    layerSize / 2, layerSize / 2, col(la, 0x3A, 0x0A, 0x88));
        }
        // Two-colour fills over the top and bottom two-fifths run between the dark tint and
        // transparent, leaving the middle fifth uncovered.
        ctx.method_25296(0, 0, sw, sh * 2 / 5,
                col((int)(alpha * 0xC0), 0x04, 0x04, 0x0A), col(0, 0, 0, 0));
        ctx.method_25296(0, sh * 3 / 5, sw, sh,
                col(0, 0, 0, 0), col((int)(alpha * 0xC0), 0x04, 0x04, 0x0A));

        // ── Logo ─────────────────────────────────────────────────────────────
        int logoSize = Math.min(Math.min(sw, sh) * 26 / 100, 170);
        // The logo side is 26% of the shorter edge, capped at 170. For 1920x1080 that is min(280,
        // 170) = 170, and the logo sits 28 px above centre.
        int logoX = cx - logoSize / 2;
        int logoY = sh / 2 - logoSize / 2 - 28;
        // The final argument packs alphaInt over white, so the logo fades with the background.
        ctx.method_25291(class_10799.field_56883, ATLAS_LOGO, logoX, logoY,
                0.0F, 0.0F, logoSize, logoSize, logoSize, logoSize, alphaInt << 24 | 0xFFFFFF);

        // ── Progress bar — drawn manually with alpha ──────────────────────────
        int barW = sw / 2;
        int barX = cx - barW / 2;
        // The bar spans the middle half of the width, 20 px from the bottom and 3 px tall.
        int barY = sh - 20;
        int barH = 3;

        ctx.method_25294(barX, barY, barX + barW, barY + barH,
                col((int)(alpha * 0x18), 0xFF, 0xFF, 0xFF)); // track
        // For example, barW 480 and field_17770 0.25 give fw 120. At 0, only the track is drawn.
        int fw = (int)(barW * field_17770);
        if (fw > 0) {
            ctx.method_25296(barX, barY, barX + fw, barY + barH,
                    col((int)(alpha * 0xCC), 0x2A, 0x5C, 0xD0),
                    col((int)(alpha * 0xCC), 0x7A, 0xA2, 0xF7));
            // The shimmer start sweeps the whole bar every 1600 ms of elapsed time. It is clipped
            // to the filled part and skipped once its start passes the fill.
            int shimmerX = (int)((elapsed % 1600L) / 1600f * barW) + barX;
            int shimmerW = barW / 8;
            int shimClip = Math.min(shimmerX + shimmerW, barX + fw);
            if (shimmerX < barX + fw) {
                int mid = shimmerX + shimmerW / 2;
                // Two halves ramp up to the peak at mid and back down, each capped by shimClip.
                ctx.method_25296(Math.max(shimmerX, barX), barY, Math.min(mid, shimClip), barY + barH,
                        col(0, 0xFF, 0xFF, 0xFF), col((int)(alpha * 0x28), 0xFF, 0xFF, 0xFF));
                ctx.method_25296(Math.min(mid, shimClip), barY, shimClip, barY + barH,
                        col((int)(alpha * 0x28), 0xFF, 0xFF, 0xFF), col(0, 0xFF, 0xFF, 0xFF));
            }
            // A 2 px marker, one pixel taller than the bar above and below, sits on the fill edge,
            // followed by a 7 px two-colour tail ending there.
            ctx.method_25294(barX + fw - 1, barY - 1, barX + fw + 1, barY + barH + 1,
                    col((int)(alpha * 0xAA), 0xFF, 0xFF, 0xFF));
            ctx.method_25296(barX + fw - 6, barY, barX + fw + 1, barY + barH,
                    col(0, 0xFF, 0xFF, 0xFF), col((int)(alpha * 0x40), 0xAA, 0xCC, 0xFF));
        }
    }

    /**
     * Packs ARGB, masking each channel to 8 bits so larger values wrap. For example, col(0xF5, 7,
     * 8, 0x10) is 0xF5070810.
     */
    @Unique private static int col(int a, int r, int g, int b) {
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }
}
