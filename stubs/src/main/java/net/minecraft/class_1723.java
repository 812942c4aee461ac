package net.minecraft;

/** Stand-in for Minecraft's screen.PlayerScreenHandler (class_1723): crafting 0-4, armour 5-8, main 9-35, hotbar 36-44, off hand 45. */
public class class_1723 extends class_1703 {
    private final class_1799[] crafting = new class_1799[5];
    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        java.util.Arrays.fill(crafting, class_1799.field_8037);
        // Grid and result are a plain array, and nothing here crafts a result, unlike the game.
        class_1263 craft = new class_1263() {
            @Override public class_1799 method_5438(int slot) { return crafting[slot]; }
            @Override public void method_5447(int slot, class_1799 stack) { crafting[slot] = stack; }
            @Override public int method_5439() { return crafting.length; }
        };
        method_7621(new class_1735(craft, 0, 154, 28));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(craft, 1 + i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) method_7621(new class_1735(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }
}
