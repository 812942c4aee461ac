package net.minecraft;

/** Stand-in for Minecraft's entity.vehicle.ChestBoatEntity (class_7264): called members only. */
public class class_7264 extends class_1690 {
    public class_7264(class_1299<?> type, class_1937 world) { super(type, world); }
}
