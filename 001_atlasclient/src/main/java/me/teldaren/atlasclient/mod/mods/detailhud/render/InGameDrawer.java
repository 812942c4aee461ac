/*
 * Draws one tinted texture region, optionally mirrored left to right; every shorter drawTexture
 * overload forwards to the last one. Missing arguments are filled with defaults: a 128×128
 * texture, a 9×9 source region, and a drawn size equal to the region.
 */
package me.teldaren.atlasclient.mod.mods.detailhud.render;

import java.awt.Color;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Basit tint destekli texture draw helper.
 */
public class InGameDrawer
{
    public static void drawTexture(class_2960 texture, class_332 graphics, int x, int y, int u, int v, Color color, boolean flip)
    {
        drawTexture(texture, graphics, x, y, u, v, 128, 128, color, flip);
    }

    public static void drawTexture(class_2960 texture, class_332 graphics, int x, int y, int u, int v, int textureW, int textureH, Color color, boolean flip)
    {
        drawTexture(texture, graphics, x, y, u, v, 9, 9, textureW, textureH, color, flip);
    }

    public static void drawTexture(class_2960 texture, class_332 graphics, int x, int y, float u, float v, int regionW, int regionH, int textureW, int textureH, Color color, boolean flip)
    {
        drawTexture(texture, graphics, x, y, regionW, regionH, u, v, regionW, regionH, textureW, textureH, color, flip);
    }

    public static void drawTexture(class_2960 texture, class_332 graphics, int x, int y, int width, int height, float u, float v, int regionW, int regionH, int textureW, int textureH, Color color, boolean flip)
    {
        // getRGB packs the color as ARGB, so the Color's alpha also sets how transparent the tint
        // is.
        int rgba = color.getRGB();
        // When mirroring, sampling starts at the region's right edge with a negative region width:
        // u=16 and regionW=9 read the span from 25 back to 16.
        if (!flip)
            graphics.method_25293(class_10799.field_56883, texture, x, y, u, v, width, height, regionW, regionH, textureW, textureH, rgba);
        else
            graphics.method_25293(class_10799.field_56883, texture, x, y, u + regionW, v, width, height, -regionW, regionH, textureW, textureH, rgba);
    }
}
