package net.minecraft;

/** Stand-in for Minecraft's world.biome.Biome (class_1959): called members only. */
public class class_1959 {
    static final class_6880<class_1959> PLAINS = new class_6880.class_6883<>(
            class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("worldgen/biome")), class_2960.method_60656("plains")), new class_1959());
}
