/*
 * Decides which dropped item stacks get rescaled, using a filter mode and an item list. It exposes
 * the last constructed instance through a static getter for callers that hold no mod reference.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.ItemListSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

public class DroppedItemScaleMod extends Mod {
    /**
     * Set in the constructor, so it is null until the mod is built and then points to the most
     * recently built one.
     */
    private static DroppedItemScaleMod instance;
    public final ModeSetting filterMode = new ModeSetting("mod.droppeditemscale.filtermode", this, "mode.filter.all",
            "mode.filter.all",
            "Whitelist", "Blacklist");
    public final ItemListSetting itemList = new ItemListSetting("mod.droppeditemscale.itemlist", this);
    public final NumberSetting scale = new NumberSetting("mod.droppeditemscale.scale", this, 0.5, 0.1, 3.0, 0.05);

    public DroppedItemScaleMod() {
        super("mod.droppeditemscale.name", "mod.droppeditemscale.desc", "\uf187");
        this.nameKey = "mod.droppeditemscale.name";
        this.descKey = "mod.droppeditemscale.desc";
        instance = this;
    }

    public boolean shouldScale(class_1799 stack) {
        if (stack == null || stack.method_7960())
            return false;
        // Mode 0 accepts every non-empty stack without checking the list. Any index other than 0
        // or 1 is treated as a blacklist.
        int mode = filterMode.index; // 0 All, 1 Whitelist, 2 Blacklist
        if (mode == 0)
            return true;

        class_1792 item = stack.method_7909();
        boolean inList = itemList.contains(item);

        if (mode == 1) // Whitelist
            return inList;
        // Blacklist
        return !inList;
    }

    public static DroppedItemScaleMod getInstance() {
        return instance;
    }
}
