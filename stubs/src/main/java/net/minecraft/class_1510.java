package net.minecraft;

/** Stand-in for Minecraft's entity.boss.dragon.EnderDragonEntity (class_1510): called members only. */
public class class_1510 extends class_1309 {
    public class_1510(class_1299<?> type, class_1937 world) { super(type, world); }
}
