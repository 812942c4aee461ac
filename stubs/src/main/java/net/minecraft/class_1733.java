package net.minecraft;

/** Stand-in for Minecraft's screen.ShulkerBoxScreenHandler (class_1733): called members only. */
public class class_1733 extends class_1703 {
    /**
     * Skips the game's size check and onOpen call.
     */
    public class_1733(int syncId, class_1661 playerInventory, class_1263 inventory) {
        super(null, syncId);
        for (int i = 0; i < 27; i++) method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 0; i < 36; i++) method_7621(new class_1735(playerInventory, (i + 9) % 36, 8 + i % 9 * 18, 84 + i / 9 * 18 + (i >= 27 ? 4 : 0)));
    }

}
