package net.minecraft;

/** Stand-in for Minecraft's entity.effect.StatusEffect (class_1291): a colour. */
public class class_1291 {
    private final int color;
    public class_1291(int color) { this.color = color; }
    /** getColor */
    public int method_5556() { return color; }
}
