/*
 * Unlike the game's player, attack cooldown is always full here, and breaking speed is the held
 * stack's own speed without the effect, water and on-ground changes.
 */
package net.minecraft;

/** Stand-in for Minecraft's entity.player.PlayerEntity (class_1657): a profile, an inventory and its screen handlers. */
public class class_1657 extends class_1309 {
    private final com.mojang.authlib.GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    /** playerScreenHandler */
    public final class_1723 field_7498;
    /** currentScreenHandler */
    public class_1703 field_7512;
    private float attackCooldownProgress = 1f;
    public class_1657(class_1937 world, com.mojang.authlib.GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.getId();
        this.field_7498 = new class_1723(inventory, true, this);
        this.field_7512 = field_7498;
    }
    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }
    /** getAttackCooldownProgress */
    public float method_7261(float baseTime) { return attackCooldownProgress; }
    /** getAttackCooldownProgressPerTick */
    public float method_7279() { return 12.5f; }
    /** requestRespawn */
    public void method_7331() { method_6033(method_6063()); }
    /** getGameProfile */
    public com.mojang.authlib.GameProfile method_7334() { return profile; }
    /** getBlockBreakingSpeed */
    public float method_7351(class_2680 state) { return method_6047().method_7924(state); }
    /** sendMessage */
    public void method_7353(class_2561 message, boolean overlay) { }
    /** getInventory */
    public class_1661 method_31548() { return inventory; }
    @Override public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.method_5438(inventory.method_67532()) : super.method_6118(slot);
    }
    @Override public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.method_5447(inventory.method_67532(), stack); else super.method_5673(slot, stack);
    }
}
