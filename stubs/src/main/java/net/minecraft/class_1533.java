package net.minecraft;

/** Stand-in for Minecraft's entity.decoration.ItemFrameEntity (class_1533): called members only. */
public class class_1533 extends class_1297 {
    public class_1533(class_1299<?> type, class_1937 world) { super(type, world); }
}
