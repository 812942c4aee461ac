package net.minecraft;

/** Stand-in for Minecraft's entity.TntEntity (class_1541): called members only. */
public class class_1541 extends class_1297 {
    public class_1541(class_1299<?> type, class_1937 world) { super(type, world); }
    private int fuse = 80;
    /** getFuse */
    public int method_6969() { return fuse; }
    /** setFuse */
    public void method_6967(int f) { fuse = f; }
}
