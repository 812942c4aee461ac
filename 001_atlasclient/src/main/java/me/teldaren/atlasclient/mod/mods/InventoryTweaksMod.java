package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;

import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1733;

/**
 * Steal and dump buttons on chest and shulker box screens (HandledScreenMixin), plus the
 * shift-drag item move shared with MouseTweaksMod.
 */
public class InventoryTweaksMod extends Mod {
    /** Container screens end with the 36 player inventory slots (27 main, then 9 hotbar). */
    private static final int PLAYER_SLOTS = 36;

    public final BooleanSetting showButtons = new BooleanSetting("setting.inventorytweaks.show_buttons", this, true);
    public final BooleanSetting mouseDragItemMove = new BooleanSetting("setting.inventorytweaks.drag_move", this, false);

    public InventoryTweaksMod() {
        super("mod.inventorytweaks.name", "mod.inventorytweaks.desc", "\uf49e");
        this.nameKey = "mod.inventorytweaks.name";
        this.descKey = "mod.inventorytweaks.desc";
    }

    public boolean showButtons() {
        return isEnabled() && showButtons.isEnabled();
    }

    public boolean mouseDragItemMove() {
        return isEnabled() && mouseDragItemMove.isEnabled();
    }

    public boolean canSteal(class_1703 handler) {
        return (handler instanceof class_1707 || handler instanceof class_1733) && handler.field_7761.size() > PLAYER_SLOTS;
    }

    /** Shift-clicks every filled container slot into the player inventory. */
    public void steal(class_1703 handler) {
        if (canSteal(handler)) quickMove(handler, 0, handler.field_7761.size() - PLAYER_SLOTS);
    }

    /** Shift-clicks every filled player inventory slot into the container. */
    public void dump(class_1703 handler) {
        if (canSteal(handler)) quickMove(handler, handler.field_7761.size() - PLAYER_SLOTS, handler.field_7761.size());
    }

    private void quickMove(class_1703 handler, int from, int to) {
        if (mc.field_1761 == null || mc.field_1724 == null) return;
        for (int i = from; i < to; i++) {
            if (handler.method_7611(i) != null && handler.method_7611(i).method_7681())
                mc.field_1761.method_2906(handler.field_7763, i, 0, class_1713.field_7794, mc.field_1724);
        }
    }
}
