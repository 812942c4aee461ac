package net.minecraft;

/** Stand-in for Minecraft's client.network.ClientPlayerInteractionManager (class_636): sends interactions; the game mode. */
public class class_636 {
    private final class_310 client;
    private final class_634 networkHandler;
    private class_1934 gameMode = class_1934.field_9215;
    public class_636(class_310 client, class_634 networkHandler) { this.client = client; this.networkHandler = networkHandler; }
    /** interactEntity */
    public class_1269 method_2905(class_1657 player, class_1297 entity, class_1268 hand) {
        networkHandler.method_52787(class_2824.method_34207(entity, player.method_5715(), hand));
        return class_1269.field_5811;
    }
    /** clickSlot: PICKUP swaps the slot with the cursor, SWAP with the hotbar slot given as button, QUICK_MOVE moves a container stack across; others change nothing here */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 h = player.field_7512;
        if (h == null || h.field_7763 != syncId || slotId < 0 || slotId >= h.field_7761.size()) return;
        if (actionType == class_1713.field_7790) {
            class_1735 slot = h.method_7611(slotId);
            class_1799 cursor = h.method_34255();
            h.method_34254(slot.method_7677());
            slot.method_7673(cursor);
        } else if (actionType == class_1713.field_7791 && button >= 0 && button < 9) {
            class_1735 slot = h.method_7611(slotId);
            class_1661 inv = player.method_31548();
            class_1799 hotbar = inv.method_5438(button);
            inv.method_5447(button, slot.method_7677());
            slot.method_7673(hotbar);
        } else if (actionType == class_1713.field_7794 && h instanceof class_1707) {
            // QUICK_MOVE in a container: the stack goes to the first empty slot of the other side
            class_1735 slot = h.method_7611(slotId);
            boolean fromPlayer = slot.field_7871 == player.method_31548();
            for (class_1735 to : h.field_7761) {
                if ((to.field_7871 == player.method_31548()) == fromPlayer || to.method_7681()) continue;
                to.method_7673(slot.method_7677());
                slot.method_7673(class_1799.field_8037);
                break;
            }
        }
    }
    /** hasStatusBars */
    public boolean method_2908() { return gameMode == class_1934.field_9215 || gameMode == class_1934.field_9216; }
    /** getCurrentGameMode */
    public class_1934 method_2920() { return gameMode; }
    /** setGameMode */
    public void method_2907(class_1934 m) { gameMode = m; }
}
