package net.minecraft;

/** Stand-in for Minecraft's inventory.Inventory (class_1263): called members only. */
public interface class_1263 {
    /** getStack */
    class_1799 method_5438(int slot);
    /** setStack */
    void method_5447(int slot, class_1799 stack);
    /** size */
    int method_5439();
}
