package net.minecraft;

/** Stand-in for Minecraft's component.type.PotionContentsComponent (class_1844): a potion's effects. */
public class class_1844 {
    /** DEFAULT */
    public static final class_1844 field_49274 = new class_1844(java.util.List.of());
    /**
     * Only custom effects are kept; the game's component also holds a base potion and a colour.
     */
    private final java.util.List<class_1293> customEffects;
    public class_1844(java.util.List<class_1293> customEffects) { this.customEffects = java.util.List.copyOf(customEffects); }
    /** with */
    public class_1844 method_57398(class_1293 effect) {
        java.util.List<class_1293> l = new java.util.ArrayList<>(customEffects);
        l.add(effect);
        return new class_1844(l);
    }
}
