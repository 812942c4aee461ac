/*
 * drawEntity draws nothing here, unlike Minecraft, which renders the entity.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.InventoryScreen (class_490): called members only. */
public class class_490 extends class_465<class_1723> implements class_518 {
    public class_490(class_1657 player) { super(player.field_7498, player.method_31548(), class_2561.method_43471("container.crafting")); }
    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) { super.method_25394(ctx, mouseX, mouseY, delta); }
    /** drawEntity */

    public static void method_2486(class_332 ctx, int x1, int y1, int x2, int y2, int size, float scale, float mouseX, float mouseY, class_1309 entity) { }
}
