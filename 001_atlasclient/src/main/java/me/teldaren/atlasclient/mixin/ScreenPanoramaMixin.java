package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.UIModeManager;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the default panorama / dark background of screens with a branded
 * Atlas background while no world is loaded, unless vanilla UI mode is active.
 */
@Mixin(value = class_437.class, priority = 9999)
public class ScreenPanoramaMixin {

    @Unique private static final class_2960 ATLAS_LOGO =
        class_2960.method_60655("atlas-client", "textures/logo.png");

    /**
     * Draw Atlas background at the HEAD of the background render.
     * The vanilla panorama, background texture and darkening are blocked
     * by the cancel injections below.
     */
    @Inject(method = "method_47413", at = @At("HEAD"))
    private void atlas$drawBackground(class_332 ctx, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // In vanilla mode nothing is drawn, and the blockers below also let the vanilla background
        // through.
        if (UIModeManager.isVanillaMode()) return;

        // In-game: don't touch, just let HUD/effects draw normally
        if (Client.mc.field_1687 != null) return;

        class_310 mc = class_310.method_1551();
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        final int cx = sw / 2;

        // Base dark navy background - opaque so anything underneath is hidden
        ctx.method_25294(0, 0, sw, sh, col(255, 7, 8, 16));

        // Bottom-right blue glow (8 concentric rings)
        for (int i = 8; i >= 1; i--) {
            // Rings are drawn largest first around the bottom-right corner, so their alphas add up
            // toward it. Alpha is 3 for i=1 and 1 for every other ring, since (int)(3.06/2) is 1.
            int r  = sw * i / 10;
            int a  = Math.max(1, (int)(3.06f / i));
            ctx.method_25294(sw - r/2, sh - r/2, sw + r/2, sh + r/2, col(a, 26, 56, 204));
        }

        // Top-left purple glow (6 rings)
        for (int i = 6; i >= 1; i--) {
            int r  = sh * i / 7;
            // Alpha is 2 for i=1 and 1 otherwise, since (int)(2.55/2) is 1.
            int a  = Math.max(1, (int)(2.55f / i));
            ctx.method_25294(-r/2, -r/2, r/2, r/2, col(a, 58, 10, 136));
        }

        // Top vignette
        ctx.method_25296(0, 0, sw, sh * 2/5,
            col(192, 4, 4, 10), col(0, 0, 0, 0));
        // Bottom vignette
        ctx.method_25296(0, sh * 3/5, sw, sh,
            col(0, 0, 0, 0), col(192, 4, 4, 10));

        // Logo, centered horizontally, slightly above the middle
        int logoSize = Math.min(Math.min(sw, sh) * 26 / 100, 170);
        // Example: sw=480, sh=270 gives logoSize 270*26/100 = 70, well under the 170 cap. The logo
        // is centred and drawn 28 px above the middle.
        ctx.method_25291(class_10799.field_56883, ATLAS_LOGO,
            cx - logoSize/2, sh/2 - logoSize/2 - 28,
            0f, 0f, logoSize, logoSize, logoSize, logoSize, -1);
    }

    /**
     * Cancel the real panorama render - we replaced it with our gradient above.
     * Only fires outside vanilla mode.
     */
    @Inject(method = "method_57728", at = @At("HEAD"), cancellable = true)
    private void atlas$blockPanorama(class_332 ctx, float delta, CallbackInfo ci) {
        // Unlike the two blockers below, this does not check field_1687; it only depends on
        // vanilla mode.
        if (!UIModeManager.isVanillaMode()) {
            ci.cancel();
        }
    }

    /**
     * Cancel the static background texture draw outside a world.
     */
    @Inject(method = "method_57737", at = @At("HEAD"), cancellable = true, require = 0)
    private static void atlas$blockBgTexture(class_332 ctx, class_2960 texture,
            int x, int y, float u, float v, int w, int h, CallbackInfo ci) {
        if (UIModeManager.isVanillaMode()) return;
        if (Client.mc.field_1687 != null) return;
        ci.cancel();
    }

    /**
     * Cancel the dark tint fill outside a world.
     */
    @Inject(method = "method_57735", at = @At("HEAD"), cancellable = true, require = 0)
    private void atlas$blockDarkening(class_332 ctx, CallbackInfo ci) {
        if (UIModeManager.isVanillaMode()) return;
        if (Client.mc.field_1687 != null) return;
        ci.cancel();
    }

    /**
     * Each component is masked to 8 bits so an out-of-range value cannot spill into its neighbour.
     * col(255, 7, 8, 16) = 0xFF070810.
     */
    private static int col(int a, int r, int g, int b) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }
}
