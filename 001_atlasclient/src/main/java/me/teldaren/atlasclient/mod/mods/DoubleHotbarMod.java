package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_746;

/**
 * Shows one inventory row as a second hotbar above the vanilla one (DoubleHotbarMixin) and swaps
 * it with the hotbar by key or when scrolling past either end of the hotbar (MouseMixin).
 */
public class DoubleHotbarMod extends Mod {
    public final BooleanSetting display = new BooleanSetting("setting.doublehotbar.display", this, true);
    /** Inventory row shown and swapped: 1 is the top row (slots 9-17), 3 the bottom (27-35). */
    public final NumberSetting inventoryRow = new NumberSetting("setting.doublehotbar.row", this, 3, 1, 3, 1);
    public final NumberSetting shift = new NumberSetting("setting.doublehotbar.shift", this, 21, 0, 40, 1);
    public final BooleanSetting reverseBars = new BooleanSetting("setting.doublehotbar.reverse", this, false);
    public final BooleanSetting scrollWrap = new BooleanSetting("setting.doublehotbar.scroll_wrap", this, false);
    public final KeybindSetting swapKey = new KeybindSetting("setting.doublehotbar.swap_key", 0, this);

    /** Set while the items of the vanilla bar are raised in reverse mode, so the shift is applied once. */
    public boolean reverseShifted = false;

    public DoubleHotbarMod() {
        super("mod.doublehotbar.name", "mod.doublehotbar.desc", "\uf0c9");
        this.nameKey = "mod.doublehotbar.name";
        this.descKey = "mod.doublehotbar.desc";
        this.addSettings(this.swapKey);
    }

    public boolean isDisplayEnabled() {
        return isEnabled() && display.isEnabled();
    }

    public boolean isReverseBars() {
        return reverseBars.isEnabled();
    }

    public boolean isScrollWrapEnabled() {
        return isEnabled() && scrollWrap.isEnabled();
    }

    public int getShift() {
        return shift.getIValue();
    }

    /** The upper frame loses the rows it would overlap the vanilla frame (22 px tall) with. */
    public int getRenderCrop() {
        return Math.max(0, Math.min(22, 22 - getShift()));
    }

    public int getInventoryRowInt() {
        return Math.max(1, Math.min(3, inventoryRow.getIValue()));
    }

    @EventHandler
    private void onKey(KeyPressEvent event) {
        if (event.guiCaptured || event.action != 1) return;
        if (swapKey.getKeyCode() <= 0 || event.key != swapKey.getKeyCode()) return;
        if (mc.field_1724 == null || mc.field_1755 != null) return;
        swapStack(mc.field_1724, true, 0);
    }

    /**
     * Swaps the whole hotbar (allSlots) or only hotbar slot {@code slot} with the chosen inventory
     * row, through SWAP clicks on the player's own screen handler.
     */
    public void swapStack(class_746 player, boolean allSlots, int slot) {
        if (player == null || mc.field_1761 == null || !(player.field_7512 instanceof class_1723)) return;
        int syncId = player.field_7512.field_7763;
        int rowStart = getInventoryRowInt() * 9;
        for (int n = allSlots ? 0 : slot; n <= (allSlots ? 8 : slot); n++) {
            if (n < 0 || n > 8) return;
            mc.field_1761.method_2906(syncId, rowStart + n, n, class_1713.field_7791, player);
        }
    }
}
