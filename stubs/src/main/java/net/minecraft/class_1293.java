package net.minecraft;

/** Stand-in for Minecraft's entity.effect.StatusEffectInstance (class_1293): an effect, duration and amplifier. */
public class class_1293 {
    /**
     * No ambient, particle or icon flags are kept, unlike the game's effect instance.
     */
    private final class_6880<class_1291> type;
    private final int duration, amplifier;
    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this.type = type; this.duration = duration; this.amplifier = amplifier; }
    /** getAmplifier */
    public int method_5578() { return amplifier; }
    /** getDuration */
    public int method_5584() { return duration; }
    /** isInfinite */
    public boolean method_48559() { return duration == -1; }
    /** getEffectType */
    public class_6880<class_1291> method_5579() { return type; }
    /** getTranslationKey */
    public String method_5586() {
        return type.method_40230().map(k -> "effect." + k.method_29177().method_12836() + "." + k.method_29177().method_12832()).orElse("effect.unknown");
    }
}
