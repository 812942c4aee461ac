package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.GameMenuScreen (class_433): called members only. */
public class class_433 extends class_437 {
    private final boolean showMenu;
    public class_433(boolean showMenu) { super(class_2561.method_43471(showMenu ? "menu.game" : "menu.paused")); this.showMenu = showMenu; }
    @Override protected void method_25426() {
        if (showMenu) method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), b -> field_22787.method_1507(null)).method_46434(field_22789 / 2 - 102, field_22790 / 4 + 8, 204, 20).method_46431());
    }
    /** disconnect: leaves the world and opens the title screen */

    public static void method_72130(class_310 client, class_2561 reason) {
        client.field_1687 = null;
        client.field_1724 = null;
        client.field_1761 = null;
        client.method_1507(new class_442());
    }
}
