package net.minecraft;

/** Stand-in for Minecraft's entity.damage.DamageSource (class_1282): called members only. */
public class class_1282 {
}
