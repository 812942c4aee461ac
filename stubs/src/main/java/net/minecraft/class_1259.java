package net.minecraft;

/** Stand-in for Minecraft's entity.boss.BossBar (class_1259): called members only. */
public class class_1259 {
}
