/*
 * Swaps the worn chest item between an elytra and chest armor when the bound key is pressed while
 * no screen is open. onKey filters the key event, and swap decides what to look for from the worn
 * chest item. findInInventory locates that item, and three pickup clicks exchange the items
 * through the player's inventory screen handler.
 */
package me.teldaren.atlasclient.mod.mods;

import java.util.function.Predicate;

import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.utils.player.SlotUtils;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.lwjgl.glfw.GLFW;

public class ElytraSwapMod extends Mod {
    public final KeybindSetting swapKey = new KeybindSetting("setting.elytraswap.swap_key", GLFW.GLFW_KEY_G, this);

    /**
     * Player inventory index of the chest armor slot; SlotUtils turns it into a screen slot id.
     */
    private static final int CHESTPLATE_SLOT_INDEX = 38;

    public ElytraSwapMod() {
        super("mod.elytraswap.name", "mod.elytraswap.desc", "\uf570");
        this.nameKey = "mod.elytraswap.name";
        this.descKey = "mod.elytraswap.desc";
        this.addSettings(this.swapKey);
    }

    @EventHandler
    private void onKey(KeyPressEvent event) {
        if (event.guiCaptured)
            return;
        if (!isEnabled())
            return;
        // Only action 1, GLFW_PRESS, triggers a swap; releases and repeats are ignored.
        if (event.action != 1)
            return;
        if (event.key != swapKey.getKeyCode())
            return;
        if (mc.field_1724 == null || mc.field_1755 != null)
            return;
        this.swap();
    }

    private boolean isElytra(class_1799 stack) {
        return !stack.method_7960() && stack.method_7909() == class_1802.field_8833;
    }

    private boolean isChestplateArmor(class_1799 stack) {
        // Elytra is excluded first because it also reports the chest slot, which would otherwise
        // make it count as armor.
        if (stack.method_7960() || stack.method_7909() == class_1802.field_8833)
            return false;
        class_1304 slot = mc.field_1724.method_32326(stack);
        return slot == class_1304.field_6174;
    }

    private void swap() {
        if (mc.field_1724 == null || mc.field_1761 == null)
            return;
        if (!(mc.field_1724.field_7512 instanceof class_1723))
            return;

        class_1799 worn = mc.field_1724.method_6118(class_1304.field_6174);
        boolean wearingElytra = isElytra(worn);

        int targetInvIndex;
        if (wearingElytra) {
            // Wearing an elytra starts a search for chest armor; anything else worn, including a
            // chestplate or an empty slot, starts a search for an elytra.
            targetInvIndex = this.findInInventory(this::isChestplateArmor);
        } else {
            targetInvIndex = this.findInInventory(this::isElytra);
        }

        if (targetInvIndex == -1)
            return;

        int chestplateScreenId = SlotUtils.indexToId(CHESTPLATE_SLOT_INDEX);
        int targetScreenId = SlotUtils.indexToId(targetInvIndex);

        if (chestplateScreenId == -1 || targetScreenId == -1)
            return;

        int syncId = mc.field_1724.field_7512.field_7763;
        // Example with an elytra worn and a chestplate at index 12: the first click lifts the
        // elytra onto the cursor. The second puts it into slot 12 and lifts the chestplate. The
        // third, below, places the chestplate in the chest slot.
        mc.field_1761.method_2906(syncId, chestplateScreenId, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(syncId, targetScreenId, 0, class_1713.field_7790, mc.field_1724);

        // Put back whatever is left on the cursor
        if (!mc.field_1724.field_7512.method_34255().method_7960())
            mc.field_1761.method_2906(syncId, chestplateScreenId, 0, class_1713.field_7790,
                    mc.field_1724);
    }

    private int findInInventory(Predicate<class_1799> test) {
        if (mc.field_1724 == null)
            return -1;
        class_1661 inv = mc.field_1724.method_31548();

        // The main inventory, slots 9 to 35, is searched before the hotbar, slots 0 to 8, and the
        // first match wins.
        for (int i = 9; i <= 35; i++)
            if (test.test(inv.method_5438(i)))
                return i;
        for (int i = 0; i <= 8; i++)
            if (test.test(inv.method_5438(i)))
                return i;
        return -1;
    }
}
