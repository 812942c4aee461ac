package net.minecraft;

/** Stand-in for Minecraft's entity.effect.StatusEffectUtil (class_1292): called members only. */
public class class_1292 {
    /** getDurationText: m:ss at the given tick rate, or infinite */
    public static class_2561 method_5577(class_1293 effect, float multiplier, float tickRate) {
        if (effect.method_48559()) return class_2561.method_43471("effect.duration.infinite");
        int seconds = (int) Math.floor(effect.method_5584() * multiplier / tickRate);
        return class_2561.method_43470(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
