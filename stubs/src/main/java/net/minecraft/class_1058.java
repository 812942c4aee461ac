package net.minecraft;

/** Stand-in for Minecraft's client.texture.Sprite (class_1058): a whole-texture sprite (UV 0..1). */
public class class_1058 {
    private final class_7764 contents;
    public class_1058(class_2960 id) { contents = new class_7764(id, null); }
    /** getMaxV */
    public float method_4575() { return 1f; }
    /** getMaxU */
    public float method_4577() { return 1f; }
    /** getMinV */
    public float method_4593() { return 0f; }
    /** getMinU */
    public float method_4594() { return 0f; }
    /** getContents */
    public class_7764 method_45851() { return contents; }
}
