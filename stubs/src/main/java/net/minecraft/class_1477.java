package net.minecraft;

/** Stand-in for Minecraft's entity.passive.SquidEntity (class_1477): called members only. */
public class class_1477 extends class_1309 {
    public class_1477(class_1299<?> type, class_1937 world) { super(type, world); }
}
