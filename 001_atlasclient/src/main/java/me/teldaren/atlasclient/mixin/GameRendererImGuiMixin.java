/*
 * Wraps the class_11228.method_70890 call inside class_757's method_3192 so the ImGui frame
 * renders right after it. When CosmeticsPanel or EmoteWheel have queued entity previews,
 * ImguiLoader is told to defer restoring the default framebuffer. Each preview is then drawn with
 * class_490.method_2486 into a new class_332, and the wrapped call and field_59966.method_70926
 * run a second time. Errors are logged at most once every five seconds. After the try block is
 * entered, the finally block clears the defer flag and rebinds framebuffer 0.
 */
package me.teldaren.atlasclient.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.opengl.GlStateManager;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.cosmetics.emote.EmoteWheel;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.menu.CosmeticsPanel;
import me.teldaren.atlasclient.utils.PojavUtils;

import net.minecraft.class_11228;
import net.minecraft.class_11246;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_757.class)
public class GameRendererImGuiMixin {

    @Shadow @Final private class_310 field_4015;
    @Shadow @Final private class_11246 field_59966;
    /**
     * Time of the last logged failure in milliseconds. It starts at 0, so the first failure always
     * logs.
     */
    private static long atlas$lastImGuiError;

    @WrapOperation(method = "method_3192",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11228;method_70890(Lcom/mojang/blaze3d/buffers/GpuBufferSlice;)V"))
    private void atlas$renderImGui(class_11228 renderer, GpuBufferSlice fogBuffer, Operation<Void> original) {
        // The original call runs first in every case. On Pojav the method returns before the try,
        // so no ImGui, no previews and no framebuffer rebind happen there.
        original.call(renderer, fogBuffer);
        field_59966.method_70926();
        if (PojavUtils.isPojav()) return;
        try {
            boolean cosmeticsPreview = CosmeticsPanel.hasEntityPreviews();
            boolean wheelPreview = EmoteWheel.hasEntityPreviews();
            boolean renderPreview = cosmeticsPreview || wheelPreview;
            // Set before onFrameRender and cleared again in the finally block.
            ImguiLoader.setDeferDefaultFramebufferRestore(renderPreview);
            ImguiLoader.onFrameRender();
            if (renderPreview) {
                // Request coordinates are divided by this value in atlas$drawPreview.
                double scale = field_4015.method_22683().method_4495();
                class_332 context = new class_332(field_4015, field_59966);
                if (cosmeticsPreview) {
                    for (CosmeticsPanel.EntityPreviewRequest request : CosmeticsPanel.entityPreviews())
                        atlas$drawPreview(context, request.x1(), request.y1(), request.x2(), request.y2(),
                                request.size(), request.entity(), scale);
                }
                if (wheelPreview) {
                    for (EmoteWheel.EntityPreviewRequest request : EmoteWheel.entityPreviews())
                        atlas$drawPreview(context, request.x1(), request.y1(), request.x2(), request.y2(),
                                request.size(), request.entity(), scale);
                }
                // Repeats the wrapped call and field_59966.method_70926 after the previews have
                // been drawn into context.
                original.call(renderer, fogBuffer);
                field_59966.method_70926();
            }
        } catch (Throwable error) {
            long now = System.currentTimeMillis();
            // For example, a failure at 10000 ms logs, one at 12000 is skipped because the gap of
            // 2000 is not over 5000, and one at 15001 logs.
            if (now - atlas$lastImGuiError > 5000L) {
                atlas$lastImGuiError = now;
                Client.LOGGER.error("[Atlas] ImGui GUI composition failed", error);
            }
        } finally {
            // Runs on success and on failure, so the defer flag never carries into the next frame.
            ImguiLoader.setDeferDefaultFramebufferRestore(false);
            // 36160 = GL_FRAMEBUFFER; rebind the default framebuffer
            GlStateManager._glBindFramebuffer(36160, 0);
        }
    }

    /**
     * Divides each request coordinate by scale and rounds it; with scale 2, rx1 = 101 gives 50.5,
     * which rounds to 51. The center of the rounded box is passed as the last two float arguments.
     */
    private static void atlas$drawPreview(class_332 context, float rx1, float ry1, float rx2, float ry2,
                                          int size, class_1309 entity, double scale) {
        int x1 = (int) Math.round(rx1 / scale);
        int y1 = (int) Math.round(ry1 / scale);
        int x2 = (int) Math.round(rx2 / scale);
        int y2 = (int) Math.round(ry2 / scale);
        class_490.method_2486(context, x1, y1, x2, y2, size, 0.0625f,
                (x1 + x2) * 0.5f, (y1 + y2) * 0.5f, entity);
    }
}
