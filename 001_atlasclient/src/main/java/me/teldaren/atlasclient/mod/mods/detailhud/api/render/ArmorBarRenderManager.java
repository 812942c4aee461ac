package me.teldaren.atlasclient.mod.mods.detailhud.api.render;

import java.awt.Color;

import net.minecraft.class_2960;

/**
 * How one armor piece is drawn on the armor bar: full and half sprite, their outlines, and an
 * optional tint (null draws the sprites as they are).
 */
public record ArmorBarRenderManager(class_2960 texture, int textureWidth, int textureHeight,
                                    TextureOffset full, TextureOffset half,
                                    TextureOffset outline, TextureOffset outlineHalf, Color color) {

    public ArmorBarRenderManager(class_2960 texture, int textureWidth, int textureHeight,
                                 TextureOffset full, TextureOffset half,
                                 TextureOffset outline, TextureOffset outlineHalf) {
        this(texture, textureWidth, textureHeight, full, half, outline, outlineHalf, null);
    }
}
