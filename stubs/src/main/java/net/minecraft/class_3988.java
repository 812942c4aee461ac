package net.minecraft;

/** Stand-in for Minecraft's entity.passive.MerchantEntity (class_3988): called members only. */
public class class_3988 extends class_1309 {
    public class_3988(class_1299<?> type, class_1937 world) { super(type, world); }
    protected int experience;
    /** getExperience */
    public int method_19269() { return experience; }
}
