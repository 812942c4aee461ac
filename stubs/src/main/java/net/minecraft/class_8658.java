package net.minecraft;

/** Stand-in for Minecraft's client.texture.GuiAtlasManager (class_8658): called members only. */
public class class_8658 {
    /** getSprite */
    public class_1058 method_18667(class_2960 id) { return new class_1058(id); }

}
