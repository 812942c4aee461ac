/*
 * Records scissor rectangles and keeps a 16-deep matrix stack, but every drawing method has an
 * empty body, so unlike the game's draw context nothing is queued for rendering. Drawing calls
 * therefore leave no trace that could be checked.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.DrawContext (class_332): keeps its matrix stack and scissor stack; draws nothing. */
public class class_332 {
    private final class_310 client;
    private final class_11246 state;
    private final org.joml.Matrix3x2fStack matrices = new org.joml.Matrix3x2fStack(16);
    /**
     * Each rectangle is pushed exactly as given. The game's scissor stack intersects a new
     * rectangle with the one on top. Here nothing reads these rectangles to clip drawing, and only
     * the underflow check on pop matches the game.
     */
    private final java.util.ArrayDeque<int[]> scissors = new java.util.ArrayDeque<>();
    /** guiAtlasManager */
    public class_8658 field_45337 = new class_8658();
    public class_332(class_310 client, class_11246 state) { this.client = client; this.state = state; }
    /** drawTexture */
    public void method_25290(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { }
    /** drawTexture */
    public void method_25291(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight, int color) { }
    /** drawTexture */
    public void method_25293(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) { }
    /** drawTexture */
    public void method_25302(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) { }
    /** drawGuiTexture */
    public void method_52706(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) { }
    /** drawGuiTexture (region) */
    public void method_70846(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 sprite, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) { }
    /** drawTexturedQuad */
    public void method_70845(class_2960 texture, int x1, int x2, int y1, int y2, float u1, float u2, float v1, float v2) { }
    /** addEntity */
    public void method_70856(class_10017 state, float scale, org.joml.Vector3f translation, org.joml.Quaternionf rotation, org.joml.Quaternionf overrideCameraAngle, int x1, int y1, int x2, int y2) { }
    /** createNewRootLayer */
    public void method_71048() { }
    /** applyBlur */
    public void method_71278() { if (state != null) state.method_71299(); }
    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) { }
    /** fillGradient */
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) { }
    /** drawCenteredTextWithShadow */
    public void method_25300(class_327 tr, String text, int centerX, int y, int color) { }
    /** drawTextWithShadow */
    public void method_25303(class_327 tr, String text, int x, int y, int color) { }
    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int color) { }
    /** drawTextWithShadow */
    public void method_27535(class_327 tr, class_2561 text, int x, int y, int color) { }
    /** drawTextWithShadow */
    public void method_35720(class_327 tr, class_5481 text, int x, int y, int color) { }
    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) { scissors.push(new int[]{x1, y1, x2, y2}); }
    /** disableScissor */
    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }
    /** getScaledWindowWidth */
    public int method_51421() { return client.method_22683().method_4486(); }
    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) { }
    /** drawText */
    public void method_51430(class_327 tr, class_5481 text, int x, int y, int color, boolean shadow) { }
    /** drawStackOverlay */
    public void method_51431(class_327 tr, class_1799 stack, int x, int y) { }
    /** drawStackOverlay */
    public void method_51432(class_327 tr, class_1799 stack, int x, int y, String countOverride) { }
    /** drawText */
    public void method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) { }
    /** drawText */
    public void method_51439(class_327 tr, class_2561 text, int x, int y, int color, boolean shadow) { }
    /** getScaledWindowHeight */
    public int method_51443() { return client.method_22683().method_4502(); }
    /** getMatrices */
    public org.joml.Matrix3x2fStack method_51448() { return matrices; }
}
