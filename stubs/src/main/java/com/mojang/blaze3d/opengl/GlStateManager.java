// Stand-in for blaze3d (com.mojang.blaze3d.opengl.GlStateManager): GL state calls, made only on the render thread.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * Off the render thread each call silently does nothing; blaze3d's version asserts the render
 * thread and throws.
 */
public final class GlStateManager {
    private GlStateManager() {}

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (RenderSystem.isOnRenderThread()) GL30.glBindFramebuffer(target, framebuffer);
    }

    public static void _enableBlend() {
        if (RenderSystem.isOnRenderThread()) GL11.glEnable(GL11.GL_BLEND);
    }

    public static void _disableBlend() {
        if (RenderSystem.isOnRenderThread()) GL11.glDisable(GL11.GL_BLEND);
    }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        if (RenderSystem.isOnRenderThread()) GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }
}
