package net.minecraft;

/** Stand-in for Minecraft's entity.vehicle.BoatEntity (class_1690): called members only. */
public class class_1690 extends class_1297 {
    public class_1690(class_1299<?> type, class_1937 world) { super(type, world); }
}
