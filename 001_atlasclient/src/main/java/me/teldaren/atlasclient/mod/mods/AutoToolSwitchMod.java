/*
 * Moves the hotbar selection to a better item when mining or attacking, and can move it back.
 * While a block is being broken, it scans hotbar slots 0 to 8 for a stack whose method_7924 value
 * for the targeted state beats the held item. On an attack with combatSword on, it picks the sword
 * with the largest maximum durability. performSwitch saves the slot in use before the first switch
 * in previousSlot, and revertSwitch restores it when breaking stops or the mod is disabled. Both
 * handlers run only in the two game modes that checkGameMode accepts.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.AttackEvent;
import me.teldaren.atlasclient.api.event.events.BlockBreakEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_3489;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

public class AutoToolSwitchMod extends Mod {

    // Behavior settings
    public final BooleanSetting switchBack = new BooleanSetting("setting.autotoolswitch.switch_back", this, true);

    // Tool anti-break
    public final BooleanSetting antiBreak = new BooleanSetting("setting.autotoolswitch.anti_break", this, false);
    /**
     * Threshold in whole percent of durability left; tools below it are ignored when antiBreak is
     * on.
     */
    public final NumberSetting breakDurabilityPercent = new NumberSetting("setting.autotoolswitch.break_durability", this, 10.0, 1.0, 100.0, 1.0);

    // Combat - switch to sword when attacking
    public final BooleanSetting combatSword = new BooleanSetting("setting.autotoolswitch.combat_sword", this, false);

    // Runtime state
    private int previousSlot = -1;
    /**
     * -1 means nothing is saved or selected; previousSlot holds the slot to restore after a
     * switch.
     */
    private int modSelectedSlot = -1;

    public AutoToolSwitchMod() {
        super("mod.autotoolswitch.name", "mod.autotoolswitch.desc", "\uf0ad");
        this.nameKey = "mod.autotoolswitch.name"; this.descKey = "mod.autotoolswitch.desc";
        keybind.setKeyCode(-1);
    }

    // ---- Helpers ----
    private boolean isSword(class_1799 stack) {
        return stack.method_31573(class_3489.field_42611);
    }

    /**
     * Includes the sword tag, so swords also count as tools for the anti-break check.
     */
    private boolean isTool(class_1799 stack) {
        return stack.method_31573(class_3489.field_42612)
            || stack.method_31573(class_3489.field_42613)
            || stack.method_31573(class_3489.field_42614)
            || stack.method_31573(class_3489.field_42615)
            || stack.method_31573(class_3489.field_42611);
    }

    private boolean shouldSkipDueToDurability(class_1799 stack) {
        if (!antiBreak.isEnabled()) return false;
        if (!isTool(stack)) return false;
        int max = stack.method_7936();
        // A maximum of zero or less means the item has no durability, so it is never skipped.
        if (max <= 0) return false; // unbreakable
        int left = max - stack.method_7919();
        // Integer division truncates: max 250 with 226 damage leaves 24, 24*100/250 = 9, below a
        // threshold of 10, so the stack is skipped.
        return (left * 100 / max) < breakDurabilityPercent.getIValue();
    }

    /**
     * Ranks by maximum durability, not remaining durability; the strict comparison keeps the
     * lowest slot on ties, and -1 means no usable sword.
     */
    private int bestSwordSlot() {
        int bestSlot = -1;
        int bestDur = -1;
        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) continue;
            if (!isSword(stack)) continue;
            if (shouldSkipDueToDurability(stack)) continue;
            int dur = stack.method_7936();
            if (dur > bestDur) {
                bestDur = dur;
                bestSlot = i;
            }
        }
        return bestSlot;
    }

    private void performSwitch(int targetSlot) {
        // -1 or the slot already selected leaves everything unchanged, including previousSlot.
        if (targetSlot < 0 || targetSlot == mc.field_1724.method_31548().method_67532()) return;
        // Saves only when nothing is saved yet, so chained switches (e.g. slot 0 to 3, then 3 to
        // 5) still restore slot 0.
        if (switchBack.isEnabled() && previousSlot < 0) {
            previousSlot = mc.field_1724.method_31548().method_67532();
        }
        modSelectedSlot = targetSlot;
        mc.field_1724.method_31548().method_61496(targetSlot);
    }

    private void revertSwitch() {
        // With switchBack off nothing was saved, so there is nothing to restore.
        if (!switchBack.isEnabled() || previousSlot < 0) return;
        // Without mc.field_1724 the saved slot is dropped rather than applied later.
        if (mc.field_1724 == null) {
            previousSlot = -1;
            return;
        }
        modSelectedSlot = previousSlot;
        mc.field_1724.method_31548().method_61496(previousSlot);
        previousSlot = -1;
    }

    private boolean checkGameMode() {
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1761 == null) return false;
        class_1934 gm = mc.field_1761.method_2920();
        return gm == class_1934.field_9215 || gm == class_1934.field_9216;
    }

    @Override
    public void onDisable() {
        revertSwitch();
        // Cleared even when revertSwitch returned early, so a later enable starts with no stale
        // slot.
        previousSlot = -1;
        modSelectedSlot = -1;
    }

    // ---- Mining ----
    @EventHandler
    private void onBlockBreak(BlockBreakEvent.Pre event) {
        if (!isEnabled()) return;
        if (!checkGameMode()) return;

        // The event also fires when breaking stops, which is the point to restore the earlier
        // slot.
        if (!event.isBreaking()) {
            revertSwitch();
            return;
        }

        class_239 hit = mc.field_1765;
        // Only block hits are handled; the cast on the next line depends on this check.
        if (hit == null || hit.method_17783() != class_239.class_240.field_1332) return;
        class_2680 state = mc.field_1687.method_8320(((class_3965) hit).method_17777());
        if (state.method_26215()) return;

        // Best tool selection
        int currentSlot = mc.field_1724.method_31548().method_67532();
        int bestSlot = -1;
        // Starting from the held item's value means a slot wins only if it is strictly better;
        // ties keep the current item.
        float bestSpeed = mc.field_1724.method_6047().method_7924(state);

        for (int i = 0; i < 9; i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7960()) continue;
            if (shouldSkipDueToDurability(stack)) continue;
            float speed = stack.method_7924(state);
            if (speed > bestSpeed) {
                bestSpeed = speed;
                bestSlot = i;
            }
        }

        if (bestSlot >= 0 && bestSlot != currentSlot) {
            performSwitch(bestSlot);
        }
    }

    // ---- Combat ----
    @EventHandler
    private void onAttack(AttackEvent.Pre event) {
        if (!isEnabled() || !combatSword.isEnabled()) return;
        if (!checkGameMode()) return;
        class_239 hit = mc.field_1765;
        if (hit == null || hit.method_17783() != class_239.class_240.field_1331) return;
        // Attacks on entities that are not class_1309 leave the selection alone.
        if (!(((class_3966) hit).method_17782() instanceof class_1309)) return;

        int swordSlot = bestSwordSlot();
        int currentSlot = mc.field_1724.method_31548().method_67532();
        if (swordSlot >= 0 && swordSlot != currentSlot) {
            performSwitch(swordSlot);
        }
    }
}
