package net.minecraft;

/** Stand-in for Minecraft's TextureManager (class_1060): a map of registered textures. */
public class class_1060 {
    private final java.util.Map<class_2960, class_1044> textures = new java.util.HashMap<>();
    /** registerTexture */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }
    /** getTexture */
    public class_1044 method_4619(class_2960 id) { return textures.get(id); }
    /** destroyTexture */
    public void method_4615(class_2960 id) { class_1044 t = textures.remove(id); if (t != null) t.close(); }
}
