package net.minecraft;

/** Stand-in for Minecraft's screen.slot.Slot (class_1735): a view of one inventory slot. */
public class class_1735 {
    /** inventory */
    public final class_1263 field_7871;
    /** id */
    public int field_7874;
    /** index */
    private final int field_7875;
    /** x */
    public final int field_7873;
    /** y */
    public final int field_7872;
    public class_1735(class_1263 inventory, int index, int x, int y) { this.field_7871 = inventory; this.field_7875 = index; this.field_7873 = x; this.field_7872 = y; }
    /** getStack */
    public class_1799 method_7677() { return field_7871.method_5438(field_7875); }
    /** setStack */
    public void method_7673(class_1799 stack) { field_7871.method_5447(field_7875, stack); }
    /** hasStack */
    public boolean method_7681() { return !method_7677().method_7960(); }
    /** getIndex */
    public int method_34266() { return field_7875; }
}
