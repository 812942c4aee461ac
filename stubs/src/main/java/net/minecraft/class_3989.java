package net.minecraft;

/** Stand-in for Minecraft's entity.passive.WanderingTraderEntity (class_3989): called members only. */
public class class_3989 extends class_3988 {
    public class_3989(class_1299<?> type, class_1937 world) { super(type, world); }
}
