package net.minecraft;

/** Stand-in for Minecraft's client.texture.SpriteAtlasTexture (class_1059): called members only. */
public class class_1059 extends class_1044 {
    /** BLOCK_ATLAS_TEXTURE */
    public static final class_2960 field_5275 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");
    /** getSprite */
    public class_1058 method_4608(class_2960 id) { return new class_1058(id); }

}
