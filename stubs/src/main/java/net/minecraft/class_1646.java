package net.minecraft;

/** Stand-in for Minecraft's entity.passive.VillagerEntity (class_1646): called members only. */
public class class_1646 extends class_3988 {
    public class_1646(class_1299<?> type, class_1937 world) { super(type, world); }
    private class_3850 villagerData = new class_3850(class_3850.NONE, 1);
    /** getVillagerData */
    public class_3850 method_7231() { return villagerData; }
    /** setVillagerData */
    public void method_7221(class_3850 d) { villagerData = d; }
}
