package net.minecraft;

/** Stand-in for Minecraft's entity.boss.WitherEntity (class_1528): called members only. */
public class class_1528 extends class_1309 {
    public class_1528(class_1299<?> type, class_1937 world) { super(type, world); }
}
