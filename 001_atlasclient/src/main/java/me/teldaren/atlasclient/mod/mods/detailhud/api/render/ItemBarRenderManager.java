package me.teldaren.atlasclient.mod.mods.detailhud.api.render;

import net.minecraft.class_2960;

/**
 * How an item shown on the bar (such as the elytra) is drawn: its icon and durability sprites.
 */
public record ItemBarRenderManager(class_2960 texture, int textureWidth, int textureHeight,
                                   TextureOffset icon, TextureOffset durability, boolean showDurability) {
}
