/*
 * Changes how each class_4267.class_4270 entry renders, based on the field_3761 string of its
 * class_642. When that string equals ATLAS_IP, ignoring case, a custom background with an accent
 * strip and lines is painted at the head, the name is redrawn white and shifted, and a glyph is
 * drawn at the tail. When the lowercased string is in Client.starServers, a gold star is drawn
 * beside the unchanged name. While MultiplayerOverlay is active, the whole method_25343 call is
 * cancelled, and every other injection checks the same flag and falls back to vanilla drawing.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.menu.MultiplayerOverlay;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4267;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_4267.class_4270.class, priority = 9999)
public class ServerEntryMixin {

    @Shadow @Final private class_642 field_19120;

    /**
     * Compared with equalsIgnoreCase, so any letter case of this value matches.
     */
    @Unique private static final String ATLAS_IP = "play.demo-network.example";

    /**
     * Background gradient pairs; the hover pair is used when method_25343 receives hovered as
     * true.
     */
    @Unique private static final int BG_LEFT    = 0xFF0D1A2E;
    @Unique private static final int BG_RIGHT   = 0xFF12223A;
    @Unique private static final int BG_HVR_LEFT  = 0xFF102040;
    @Unique private static final int BG_HVR_RIGHT = 0xFF162A48;

    @Unique private static final int ACCENT_TOP  = 0xFF00C2FF;
    @Unique private static final int ACCENT_BOT  = 0xFF0088CC;

    @Unique private static final int LINE_START  = 0xFF00C2FF;
    @Unique private static final int LINE_END    = 0x0012223A;
    @Unique private static final int LINE_BOT    = 0xFF08121E;

    @Unique private static final int GLOW_COLOR  = 0x12008BCC;

    @Unique private static final int TEXT_NAME  = -1;
    @Unique private static final int TEXT_STAR  = 0xFF00C2FF;
    @Unique private static final int STAR_NORMAL = 0xFFFFD700;

    /**
     * Cancelling here stops method_25343 entirely while the overlay is active. The other
     * injections test the same flag, so none of them depends on which HEAD injection runs first.
     */
    @Inject(method = "method_25343", at = @At("HEAD"), cancellable = true)
    public void atlasoyuncu$cancelRenderWhenOverlayActive(class_332 ctx,
                                                          int index,
                                                          int y,
                                                          int x,
                                                          int w,
                                                          int h,
                                                          int mx,
                                                          int my,
                                                          boolean hovered,
                                                          float delta,
                                                          CallbackInfo ci) {
        if (MultiplayerOverlay.isActive()) {
            ci.cancel();
        }
    }

    /**
     * With require = 0, the game still loads if this injection finds no target.
     */
    @Inject(method = "method_25343", at = @At("HEAD"), require = 0)
    public void atlasoyuncu$renderBg(class_332 ctx,
                                     int index,
                                     int y,
                                     int x,
                                     int w,
                                     int h,
                                     int mx,
                                     int my,
                                     boolean hovered,
                                     float delta,
                                     CallbackInfo ci) {
        if (MultiplayerOverlay.isActive()) return;
        if (field_19120 == null || !ATLAS_IP.equalsIgnoreCase(field_19120.field_3761)) return;

        // Fills the whole entry from x to x+w and y to y+h before vanilla content, so vanilla
        // drawing lands on top of it.
        if (hovered) {
            ctx.method_25296(x, y, x + w, y + h, BG_HVR_LEFT, BG_HVR_RIGHT);
        } else {
            ctx.method_25296(x, y, x + w, y + h, BG_LEFT, BG_RIGHT);
        }

        // The glow covers the right third of the entry. For example, x=10 and w=300 give mid=210
        // and a glow from 210 to 310, running from color 0 to GLOW_COLOR.
        int mid = x + w * 2 / 3;
        ctx.method_25296(mid, y, x + w, y + h, 0x0000000000 | 0x00000000,
            GLOW_COLOR);

        // Draws a 2-pixel accent strip on the left edge, then a 1-pixel top line from x+2 to the
        // right edge, then a 1-pixel bottom line across the full width.
        ctx.method_25296(x, y, x + 2, y + h, ACCENT_TOP, ACCENT_BOT);

        ctx.method_25296(x + 2, y, x + w, y + 1, LINE_START, LINE_END);

        ctx.method_25294(x, y + h - 1, x + w, y + h, LINE_BOT);
    }

    @Inject(method = "method_25343", at = @At("TAIL"), require = 0)
    public void atlasoyuncu$renderIcon(class_332 ctx,
                                       int index,
                                       int y,
                                       int x,
                                       int w,
                                       int h,
                                       int mx,
                                       int my,
                                       boolean hovered,
                                       float delta,
                                       CallbackInfo ci) {
        if (MultiplayerOverlay.isActive()) return;
        if (field_19120 == null || !ATLAS_IP.equalsIgnoreCase(field_19120.field_3761)) return;

        class_327 tr = class_310.method_1551().field_1772;
        if (tr == null) return;

        // Drawn at TAIL, after vanilla content, at x+35 and one pixel below the top.
        ctx.method_51433(tr, "\u2726", x + 35, y + 1, TEXT_STAR, true);
    }

    /**
     * Ordinal 0 redirects only the first String draw through method_51433 in method_25343; later
     * draws are untouched.
     */
    @Redirect(method = "method_25343",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/class_332;method_51433(Lnet/minecraft/class_327;Ljava/lang/String;IIIZ)V",
                       ordinal = 0),
              require = 0)
    public void atlasoyuncu$changeName(class_332 ctx,
                                       class_327 tr,
                                       String text,
                                       int px,
                                       int py,
                                       int color,
                                       boolean shadow) {
        if (MultiplayerOverlay.isActive()) {
            ctx.method_51433(tr, text, px, py, color, shadow);
            return;
        }
        if (field_19120 != null && ATLAS_IP.equalsIgnoreCase(field_19120.field_3761)) {
            // The name is drawn 14 pixels further right in TEXT_NAME (-1) with shadow on, ignoring
            // the color and shadow flag that were passed in.
            ctx.method_51433(tr, text, px + 14, py, TEXT_NAME, true);
        } else {
            // The address is lowercased before the lookup, so only entries stored in lowercase in
            // Client.starServers can match.
            if (field_19120 != null && Client.starServers.contains(field_19120.field_3761.toLowerCase())) {
                // The star sits 14 pixels left of and 14 below the name position; a name at (50,
                // 20) puts it at (36, 34).
                ctx.method_51433(tr, "\u2605", px - 14, py + 14, STAR_NORMAL, true);
            }
            ctx.method_51433(tr, text, px, py, color, shadow);
        }
    }
}
