package net.minecraft;

/** Stand-in for Minecraft's screen.GenericContainerScreenHandler (class_1707): called members only. */
public class class_1707 extends class_1703 {
    /**
     * Skips the game's size check and onOpen call.
     */
    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        for (int i = 0; i < rows * 9; i++) method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 0; i < 36; i++) method_7621(new class_1735(playerInventory, (i + 9) % 36, 8 + i % 9 * 18, 32 + rows * 18 + i / 9 * 18 + (i >= 27 ? 4 : 0)));
    }

}
