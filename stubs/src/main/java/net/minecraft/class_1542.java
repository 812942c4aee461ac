package net.minecraft;

/** Stand-in for Minecraft's entity.ItemEntity (class_1542): called members only. */
public class class_1542 extends class_1297 {
    public class_1542(class_1299<?> type, class_1937 world) { super(type, world); }
    private class_1799 stack = class_1799.field_8037;
    /** getStack */
    public class_1799 method_6983() { return stack; }
    /** setStack */
    public void method_6979(class_1799 s) { stack = s; }
}
