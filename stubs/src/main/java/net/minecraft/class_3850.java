package net.minecraft;

/** Stand-in for Minecraft's village.VillagerData (class_3850): a profession and a level. */
public record class_3850(class_6880<class_3852> comp_3521, int comp_3522) {
    static final class_6880<class_3852> NONE = new class_6880.class_6883<>(
            class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("villager_profession")), class_2960.method_60656("none")), new class_3852());
}
