/*
 * Moves and scales each boss bar according to VanillaOverlayLayout. It wraps the draw call in a
 * matrix push at its start and a pop at its return, after publishing the bar's unmodified bounds
 * to HudLayoutHelper. A static flag tells the return injection whether the head injection pushed,
 * so the two must run as a pair for each call.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.api.config.VanillaOverlayLayout;
import me.teldaren.atlasclient.gui.HudLayoutHelper;

import net.minecraft.class_1259;
import net.minecraft.class_332;
import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_337.class)
public class BossBarHudMixin {

    /**
     * Boss bar çizimi (intermediary: method_1799):
     * VanillaOverlayLayout ayarlarına göre boss bar taşınır ve boyutlandırılır.
     * Bu bayrak, HEAD'de matris push edildiyse RETURN'de pop edilmesi için tutulur.
     */
    @Unique private static boolean atlas$bossBarPushed = false;

    @Inject(method = "method_1799", at = @At("HEAD"), cancellable = true)
    private void renderBossBarHead(class_332 context, int x, int y, class_1259 bossBar, CallbackInfo ci) {
        // Bounds are published before any transform is applied. They cover 182 pixels across, from
        // 10 above y to 5 below it.
        HudLayoutHelper.publishBossBarRenderBounds(x, y - 10.0f, x + 182.0f, y + 5.0f);

        float dx = VanillaOverlayLayout.getBossBarOffsetX();
        float dy = VanillaOverlayLayout.getBossBarOffsetY();
        float sc = VanillaOverlayLayout.getBossBarScale();
        boolean needPush = (dx != 0.0f || dy != 0.0f || sc != 1.0f);

        if (needPush) {
            context.method_51448().pushMatrix();
            context.method_51448().translate(dx, dy);
            // Scaling pivots on (x + 91, y), the horizontal centre of the 182-wide bar at its y
            // row. With x=100, y=20 and sc=2, that point stays at (191, 20) while the bar grows
            // outward from it.
            if (sc != 1.0f) {
                context.method_51448().translate(x + 91.0f, y);
                context.method_51448().scale(sc, sc);
                context.method_51448().translate(-(x + 91.0f), -y);
            }
            atlas$bossBarPushed = true;
        } else {
            atlas$bossBarPushed = false;
        }
    }

    @Inject(method = "method_1799", at = @At("RETURN"))
    private void renderBossBarReturn(class_332 context, int x, int y, class_1259 bossBar, CallbackInfo ci) {
        // Popping only when the head pushed keeps the matrix stack balanced; identity settings
        // push nothing.
        if (atlas$bossBarPushed) {
            context.method_51448().popMatrix();
            atlas$bossBarPushed = false;
        }
    }
}
