package net.minecraft;

/** Stand-in for Minecraft's entity.vehicle.TntMinecartEntity (class_1701): called members only. */
public class class_1701 extends class_1297 {
    public class_1701(class_1299<?> type, class_1937 world) { super(type, world); }
    private int fuseTicks = -1;
    /** getFuseTicks */
    public int method_7577() { return fuseTicks; }
    /** isPrimed */
    public boolean method_7578() { return fuseTicks > -1; }
}
