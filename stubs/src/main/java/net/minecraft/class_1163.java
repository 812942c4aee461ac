package net.minecraft;

/** Stand-in for Minecraft's client.color.world.BiomeColors (class_1163): the plains colours. */
public class class_1163 {
    /** getWaterColor */
    public static int method_4961(class_1920 world, class_2338 pos) { return 0x3F76E4; }
    /** getGrassColor */
    public static int method_4962(class_1920 world, class_2338 pos) { return 0x91BD59; }
    /** getFoliageColor */
    public static int method_4966(class_1920 world, class_2338 pos) { return 0x77AB2F; }
}
