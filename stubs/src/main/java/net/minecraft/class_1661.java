package net.minecraft;

/** Stand-in for Minecraft's entity.player.PlayerInventory (class_1661): 36 main slots, then armour (feet to head) and the off hand. */
public class class_1661 implements class_1263 {
    private static final class_1304[] EQUIPMENT = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171};
    private final class_1657 player;
    private final class_2371<class_1799> main = class_2371.method_10213(36, class_1799.field_8037);
    private int selectedSlot;
    public class_1661(class_1657 player) { this.player = player; }
    /** getSelectedSlot */
    public int method_67532() { return selectedSlot; }
    /** setSelectedSlot */
    public void method_61496(int slot) { if (slot >= 0 && slot < 9) selectedSlot = slot; }
    /** getMainStacks */
    public class_2371<class_1799> method_67533() { return main; }
    /** getSelectedStack */
    public class_1799 method_7391() { return main.get(selectedSlot); }
    @Override public class_1799 method_5438(int slot) {
        if (slot < 36) return main.get(slot);
        return slot - 36 < EQUIPMENT.length ? player.method_6118(EQUIPMENT[slot - 36]) : class_1799.field_8037;
    }
    @Override public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) main.set(slot, stack);
        else if (slot - 36 < EQUIPMENT.length) player.method_5673(EQUIPMENT[slot - 36], stack);
    }
    @Override public int method_5439() { return 41; }
}
