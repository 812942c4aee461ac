package net.minecraft;

/** Stand-in for Minecraft's client.texture.SpriteContents (class_7764): an id and an image. */
public class class_7764 {
    private final class_2960 id;
    /** image */
    public class_1011 field_40539;
    public class_7764(class_2960 id, class_1011 image) { this.id = id; this.field_40539 = image; }
    /** getId */
    public class_2960 method_45816() { return id; }
}
