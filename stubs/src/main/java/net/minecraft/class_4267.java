package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.multiplayer.MultiplayerServerListWidget (class_4267): called members only. */
public class class_4267 {

    /** Stand-in for Minecraft's client.gui.screen.multiplayer.MultiplayerServerListWidget$ServerEntry (class_4270): called members only. */
    public static class class_4270 extends class_350.class_351 {
        public class_4270(class_642 server) { this.field_19120 = server; }
        @Override public void method_25343(class_332 ctx, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            ctx.method_51433(class_310.method_1551().field_1772, field_19120.field_3752, x + 35, y + 1, -1, false);
        }

        /** server */
        private final class_642 field_19120;
    }
}
