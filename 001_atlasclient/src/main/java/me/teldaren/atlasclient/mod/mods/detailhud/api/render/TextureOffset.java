package me.teldaren.atlasclient.mod.mods.detailhud.api.render;

/**
 * Top-left corner (u, v) of a sprite on a bar texture sheet.
 */
public record TextureOffset(int u, int v) {
}
