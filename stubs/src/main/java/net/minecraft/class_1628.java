package net.minecraft;

/** Stand-in for Minecraft's entity.mob.SpiderEntity (class_1628): called members only. */
public class class_1628 extends class_1309 {
    public class_1628(class_1299<?> type, class_1937 world) { super(type, world); }
}
