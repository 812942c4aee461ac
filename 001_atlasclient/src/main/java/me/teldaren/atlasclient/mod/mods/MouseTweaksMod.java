/*
 * Adds inventory shortcuts to container screens: moving a stack by scrolling, merging stacks with
 * a middle click, and moving every matching stack with a shift click. Each handler takes the
 * screen and a slot id. It returns false when the mod or its setting is off, there is no screen or
 * player, the id is out of range, or the slot fails method_7681. Otherwise it acts and returns
 * true. All moves are made as method_2906 clicks on mc.field_1761 using the handler's field_7763
 * sync id. mouseDragItemMove only reports whether the drag setting is active.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_465;

public class MouseTweaksMod extends Mod {

    public final BooleanSetting scrollTweaks = new BooleanSetting(
        "setting.mousetweaks.scroll_tweaks", this, true
    );
    
    public final BooleanSetting middleClickSort = new BooleanSetting(
        "setting.mousetweaks.middle_click_sort", this, true
    );
    
    public final BooleanSetting shiftClickAll = new BooleanSetting(
        "setting.mousetweaks.shift_click_all", this, true
    );
    
    /**
     * The mode sets which scroll sign counts as "toward the hotbar" in handleScroll.
     */
    public final ModeSetting scrollDirection = new ModeSetting(
        "setting.mousetweaks.scroll_direction", this,
        "mode.scroll.up_hotbar", "mode.scroll.up_hotbar", "mode.scroll.down_hotbar"
    );

    public final BooleanSetting mouseDragItemMove = new BooleanSetting(
        "setting.mousetweaks.mouse_drag_item_move",
        this,
        true
    );
    
    public MouseTweaksMod() {
        super("mod.mousetweaks.name", "mod.mousetweaks.desc", "\uF245");
        this.nameKey = "mod.mousetweaks.name";
        this.descKey = "mod.mousetweaks.desc";
    }
    
    public boolean handleScroll(double scrollAmount, class_465<?> screen, int slotId) {
        if (!isEnabled() || !scrollTweaks.isEnabled()) return false;
        if (screen == null || mc.field_1724 == null) return false;
        
        class_1703 handler = screen.method_17577();
        // The id is checked against field_7761.size() before method_7611 is called.
        if (slotId < 0 || slotId >= handler.field_7761.size()) return false;
        
        class_1735 slot = handler.method_7611(slotId);
        if (slot == null || !slot.method_7681()) return false;
        
        // In up_hotbar mode, scrollAmount 1.0 means toward the hotbar. In down_hotbar mode, -1.0
        // does. An amount of 0 means away from the hotbar in both modes.
        boolean toHotbar = scrollDirection.is("mode.scroll.up_hotbar") ? scrollAmount > 0 : scrollAmount < 0;
        
        int targetSlotId = findTargetSlotId(handler, slot, toHotbar);
        if (targetSlotId == -1) return false;
        
        moveItem(handler.field_7763, slotId, targetSlotId);
        return true;
    }
    
    public boolean handleMiddleClick(class_465<?> screen, int slotId) {
        if (!isEnabled() || !middleClickSort.isEnabled()) return false;
        if (screen == null || mc.field_1724 == null) return false;
        
        class_1703 handler = screen.method_17577();
        if (slotId < 0 || slotId >= handler.field_7761.size()) return false;
        
        class_1735 slot = handler.method_7611(slotId);
        if (slot == null || !slot.method_7681()) return false;
        
        // This passes method_7972() of the slot's stack, while handleShiftClick passes the slot's
        // stack itself.
        class_1799 referenceStack = slot.method_7677().method_7972();
        
        sortInventory(handler, referenceStack);
        
        return true;
    }
    
    public boolean handleShiftClick(class_465<?> screen, int slotId) {
        if (!isEnabled() || !shiftClickAll.isEnabled()) return false;
        if (screen == null || mc.field_1724 == null) return false;
        
        class_1703 handler = screen.method_17577();
        if (slotId < 0 || slotId >= handler.field_7761.size()) return false;
        
        class_1735 slot = handler.method_7611(slotId);
        if (slot == null || !slot.method_7681()) return false;
        
        class_1799 referenceStack = slot.method_7677();
        
        moveAllOfType(handler, referenceStack, slotId);
        
        return true;
    }

    public boolean mouseDragItemMove() {
        return isEnabled() && mouseDragItemMove.isEnabled();
    }
    
    /**
     * Returns -1 when there is no target. Moving to the hotbar needs a source outside the player's
     * hotbar (player inventory indices 0..8) and takes the first empty hotbar index, falling back to
     * method_67532(). Moving away needs a hotbar source and the first empty index from 9 to 35.
     */
    private int findTargetSlotId(class_1703 handler, class_1735 sourceSlot, boolean toHotbar) {
        if (mc.field_1724 == null) return -1;
        class_1661 inventory = mc.field_1724.method_31548();
        int sourceIndex = sourceSlot.method_34266();
        // A slot counts as hotbar only if its field_7871 is the player's own inventory. A
        // container slot with index 0..8 therefore does not count.
        boolean isHotbar = sourceSlot.field_7871 == inventory && sourceIndex >= 0 && sourceIndex < 9;
        
        if (toHotbar) {
            if (isHotbar) return -1;
            for (int i = 0; i < 9; i++) {
                if (inventory.method_5438(i).method_7960()) {
                    return findSlotIdByIndex(handler, i);
                }
            }
            return findSlotIdByIndex(handler, inventory.method_67532());
        } else {
            if (!isHotbar) return -1;
            for (int i = 9; i < 36; i++) {
                if (inventory.method_5438(i).method_7960()) {
                    return findSlotIdByIndex(handler, i);
                }
            }
            return -1;
        }
    }
    
    /**
     * Linear scan mapping a player inventory index to this screen's slot id; -1 if the screen has
     * no such slot.
     */
    private int findSlotIdByIndex(class_1703 handler, int inventoryIndex) {
        for (int i = 0; i < handler.field_7761.size(); i++) {
            class_1735 slot = handler.method_7611(i);
            if (slot != null && slot.field_7871 == mc.field_1724.method_31548() && slot.method_34266() == inventoryIndex) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Clicks the source first and the target second, with button 0 and field_7790. Nothing happens
     * if field_1761 or field_1724 is null.
     */
    private void moveItem(int syncId, int sourceSlotId, int targetSlotId) {
        if (mc.field_1761 == null || mc.field_1724 == null) return;
        mc.field_1761.method_2906(syncId, sourceSlotId, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(syncId, targetSlotId, 0, class_1713.field_7790, mc.field_1724);
    }
    
    /**
     * For each matching slot i, later matching slots j are clicked j then i while slot i's
     * method_7947 stays below its method_7914. The count is read fresh on each pass because the
     * clicks can change it.
     */
    private void sortInventory(class_1703 handler, class_1799 referenceStack) {
        if (mc.field_1761 == null || mc.field_1724 == null) return;
        
        for (int i = 0; i < handler.field_7761.size(); i++) {
            class_1735 slot = handler.method_7611(i);
            if (slot == null || !slot.method_7681()) continue;
            
            class_1799 stackAtSlot = slot.method_7677();
            if (!class_1799.method_7984(stackAtSlot, referenceStack)) continue;
            
            for (int j = i + 1; j < handler.field_7761.size(); j++) {
                class_1735 otherSlot = handler.method_7611(j);
                if (otherSlot == null || !otherSlot.method_7681()) continue;
                
                class_1799 otherStack = otherSlot.method_7677();
                if (class_1799.method_7984(otherStack, referenceStack) && 
                    slot.method_7677().method_7947() < slot.method_7677().method_7914()) {
                    mc.field_1761.method_2906(handler.field_7763, j, 0, class_1713.field_7790, mc.field_1724);
                    mc.field_1761.method_2906(handler.field_7763, i, 0, class_1713.field_7790, mc.field_1724);
                }
            }
        }
    }
    
    /**
     * Every other slot whose stack matches under method_7984 gets one field_7794 click. The source
     * slot itself is never clicked here.
     */
    private void moveAllOfType(class_1703 handler, class_1799 referenceStack, int sourceSlotId) {
        if (mc.field_1761 == null || mc.field_1724 == null) return;
        
        class_1735 sourceSlot = handler.method_7611(sourceSlotId);
        if (sourceSlot == null) return;
        
        for (int i = 0; i < handler.field_7761.size(); i++) {
            if (i == sourceSlotId) continue;
            
            class_1735 slot = handler.method_7611(i);
            if (slot == null || !slot.method_7681()) continue;
            
            class_1799 stackAtSlot = slot.method_7677();
            if (class_1799.method_7984(stackAtSlot, referenceStack)) {
                mc.field_1761.method_2906(handler.field_7763, i, 0, class_1713.field_7794, mc.field_1724);
            }
        }
    }
    
    /**
     * This is a shared static client reference. It is used only inside methods, so declaring it
     * last does not matter.
     */
    private static final class_310 mc = class_310.method_1551();
}
