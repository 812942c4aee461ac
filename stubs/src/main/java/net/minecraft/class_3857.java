package net.minecraft;

/** Stand-in for Minecraft's entity.projectile.thrown.ThrownItemEntity (class_3857): called members only. */
public class class_3857 extends class_1297 {
    public class_3857(class_1299<?> type, class_1937 world) { super(type, world); }
}
