/*
 * Captures draw calls so tests can inspect them: each overridden text, fill and textured-quad call
 * adds to a public list and draws nothing. All four text overloads feed the one texts list, so a
 * test sees the strings whichever overload a mod used.
 */
package me.teldaren.atlasclient.mod.mods;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11246;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** A draw context that keeps what was drawn on it: the texts, the fills and the textures (with each sprite's place, u,v, width and RGB). */
public final class DrawLog extends class_332 {
    public final List<String> texts = new ArrayList<>();
    /**
     * Each fill is stored as {x1, y1, x2, y2, color}.
     */
    public final List<int[]> fills = new ArrayList<>();
    public final List<class_2960> textures = new ArrayList<>();
    /**
     * Runs in step with textures: entry i describes the draw that added textures entry i.
     */
    public final List<String> sprites = new ArrayList<>();

    public DrawLog() {
        super(class_310.method_1551(), new class_11246());
    }

    @Override public void method_25303(class_327 tr, String text, int x, int y, int color) { texts.add(text); }
    @Override public void method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) { texts.add(text); }
    @Override public void method_25300(class_327 tr, String text, int centerX, int y, int color) { texts.add(text); }
    /**
     * A class_2561 is logged through getString(), so only its plain text is kept.
     */
    @Override public void method_51439(class_327 tr, class_2561 text, int x, int y, int color, boolean shadow) { texts.add(text.getString()); }
    @Override public void method_25294(int x1, int y1, int x2, int y2, int color) { fills.add(new int[]{x1, y1, x2, y2, color}); }
    @Override public void method_25293(com.mojang.blaze3d.pipeline.RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        textures.add(texture);
        // The format is "x,y u,v regionWidth rgb", with u and v cut to ints and alpha dropped. For
        // example, a sprite at 10,20 from u 16, v 0, width 8 and colour 0xFFFF0000 logs "10,20
        // 16,0 8 ff0000".
        sprites.add(x + "," + y + " " + (int) u + "," + (int) v + " " + regionWidth + " " + Integer.toHexString(color & 0xFFFFFF));
    }
}
