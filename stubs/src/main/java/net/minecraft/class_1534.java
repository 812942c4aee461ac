package net.minecraft;

/** Stand-in for Minecraft's entity.decoration.painting.PaintingEntity (class_1534): called members only. */
public class class_1534 extends class_1297 {
    public class_1534(class_1299<?> type, class_1937 world) { super(type, world); }
}
