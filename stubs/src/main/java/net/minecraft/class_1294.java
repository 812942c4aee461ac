package net.minecraft;

/** Stand-in for Minecraft's entity.effect.StatusEffects (class_1294): the effects the code names. */
public class class_1294 {
    private static final class_5321<class_2378<class_1291>> KEY = class_5321.method_29180(class_2960.method_60656("mob_effect"));
    /** POISON */
    public static final class_6880<class_1291> field_5899 = of("poison", 0x87A363);
    /** INVISIBILITY */
    public static final class_6880<class_1291> field_5905 = of("invisibility", 0xF6F6F6);
    /** WITHER */
    public static final class_6880<class_1291> field_5920 = of("wither", 0x736156);
    /**
     * Entries here are unregistered, while the game registers each effect in its registry.
     */
    private static class_6880<class_1291> of(String id, int color) {
        return new class_6880.class_6883<>(class_5321.method_29179(KEY, class_2960.method_60656(id)), new class_1291(color));
    }
}
