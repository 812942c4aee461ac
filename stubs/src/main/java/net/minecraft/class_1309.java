/*
 * Unlike the game's LivingEntity, isAlive ignores health here, and hand swings last a fixed 6
 * ticks whatever Haste or Mining Fatigue apply.
 */
package net.minecraft;

/** Stand-in for Minecraft's entity.LivingEntity (class_1309): health, effects, equipment and attributes held in fields. */
public class class_1309 extends class_1297 {
    private final java.util.Map<class_6880<class_1291>, class_1293> effects = new java.util.LinkedHashMap<>();
    private final java.util.EnumMap<class_1304, class_1799> equipment = new java.util.EnumMap<>(class_1304.class);
    /**
     * Nothing fills this map, so attribute reads give the default value, with none of the
     * modifiers the game applies.
     */
    private final java.util.Map<class_6880<class_1320>, Double> attributes = new java.util.HashMap<>();
    private float health = 20f, maxHealth = 20f, absorption;
    private int armor, itemUseTimeLeft;
    private boolean blocking;
    private class_1268 activeHand = class_1268.field_5808;
    /** hurtTime */
    public int field_6235;
    /** headYaw */
    public float field_6241;
    /** prevHeadYaw */
    public float field_6259;
    /** bodyYaw */
    public float field_6283;
    /** limbAnimator */
    public final class_8080 field_42108 = new class_8080();
    public class_1309(class_1299<?> type, class_1937 world) { super(type, world); }
    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) { return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }
    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack); }
    /** getItemUseTimeLeft */
    public int method_6014() { return itemUseTimeLeft; }
    /** getStatusEffects */
    public java.util.Collection<class_1293> method_6026() { return effects.values(); }
    /** addStatusEffect */
    public boolean method_6092(class_1293 effect) { effects.put(effect.method_5579(), effect); return true; }
    /** getHandSwingDuration */
    public int method_6028() { return 6; }
    /** getHealth */
    public float method_6032() { return health; }
    /** setHealth */
    public void method_6033(float h) { health = Math.max(0, Math.min(h, maxHealth)); }
    /** isBlocking */
    public boolean method_6039() { return blocking; }
    /** getMainHandStack */
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    /** getActiveHand */
    public class_1268 method_6058() { return activeHand; }
    /** hasStatusEffect */
    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
    /** getMaxHealth */
    public float method_6063() { return maxHealth; }
    /** getAbsorptionAmount */
    public float method_6067() { return absorption; }
    /** applyDamage */
    protected void method_6074(class_3218 world, class_1282 source, float amount) {
        // Absorption soaks damage first, but no armour or effect reduction runs before it as in
        // the game.
        float a = Math.max(0, amount - absorption);
        absorption = Math.max(0, absorption - amount);
        method_6033(health - a);
    }
    /** getOffHandStack */
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    /** getArmor */
    public int method_6096() { return armor; }
    /** sets the armour points that the worn pieces' attributes give */
    public void setArmor(int points) { armor = points; }
    /** swingHand */
    public void method_6104(class_1268 hand) { }
    /** getEquippedStack */
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    /** equipStack */
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    /** getPreferredEquipmentSlot */
    public class_1304 method_32326(class_1799 stack) {
        String id = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (id.endsWith("_helmet")) return class_1304.field_6169;
        if (id.endsWith("_chestplate") || id.equals("elytra")) return class_1304.field_6174;
        if (id.endsWith("_leggings")) return class_1304.field_6172;
        if (id.endsWith("_boots")) return class_1304.field_6166;
        if (id.equals("shield")) return class_1304.field_6171;
        return class_1304.field_6173;
    }
    /** getAttributeValue */
    public double method_45325(class_6880<class_1320> attribute) { return attributes.getOrDefault(attribute, attribute.comp_349().method_6169()); }
    /** getDamageTiltYaw */
    public float method_48157() { return 0f; }
}
