/*
 * Exercises the inventory and block mods against a joined local player: the item counters,
 * AutoToolSwitch, ElytraSwap, DoubleHotbar, InventoryTweaks' steal and dump, the distance
 * calculator and the drop guard. Each test puts stacks into inventory slots and enables the mod
 * through Play.on. It then drives the mod by posting events, pressing keys, ticking or calling the
 * mixin handlers directly with fresh callback objects. aimAt sets the client's hit target, and
 * assertSame shows that stacks are moved as the same objects.
 */
package me.teldaren.atlasclient.mod.mods;

import static me.teldaren.atlasclient.mod.mods.Play.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.BlockBreakEvent;
import me.teldaren.atlasclient.api.event.events.MouseButtonEvent;
import me.teldaren.atlasclient.mixin.ClientPlayerEntityMixin;
import me.teldaren.atlasclient.mixin.ClientPlayerInteractionManagerMixin;
import me.teldaren.atlasclient.mod.mods.distance.DistanceCalculatorState;

import net.minecraft.class_1263;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class InventoryModsTest {
    @TempDir Path dir;

    private static void aimAt(class_2338 pos) {
        // The hit result names pos as the target block, on face field_11036.
        class_310.method_1551().field_1765 = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
    }

    @Test
    void itemCountersCountTheirItemsInTheInventory() {
        class_1661 inv = Play.join(dir).method_31548();
        // Arrows to expect: field_8107 has 20 in slot 0 and 30 in slot 20, and field_8236 has 5 in
        // slot 40.
        inv.method_5447(0, stack(class_1802.field_8107, 20));
        inv.method_5447(20, stack(class_1802.field_8107, 30));
        inv.method_5447(40, stack(class_1802.field_8236, 5));
        inv.method_5447(3, stack(class_1802.field_8288, 1));
        inv.method_5447(30, stack(class_1802.field_8288, 1));
        inv.method_5447(4, stack(class_1802.field_8476, 12));
        inv.method_5447(5, stack(class_1802.field_8574, 1));
        inv.method_5447(6, stack(class_1802.field_8436, 2));
        ArrowCountMod arrows = Play.on(ArrowCountMod.class);
        TotemCountMod totems = Play.on(TotemCountMod.class);
        BlockCounterMod blocks = Play.on(BlockCounterMod.class);
        PotCountMod pots = Play.on(PotCountMod.class);
        Play.ticks(1);
        // 55 = 20 + 30 + 5; totems are the two single stacks in slots 3 and 30; pots are 1 in slot
        // 5 plus 2 in slot 6, making 3.
        assertEquals("55", arrows.getInfoString());
        assertEquals("2", totems.getInfoString());
        assertEquals("12", blocks.getInfoString());
        assertEquals("3", pots.getInfoString());

        arrows.includeHotbar.setEnabled(false);
        arrows.includeOffhand.setEnabled(false);
        Play.ticks(1);
        // Without the hotbar and offhand, slot 0's 20 and slot 40's 5 drop out, leaving slot 20's
        // 30.
        assertEquals("30", arrows.getInfoString());
    }

    @Test
    void autoToolHoldsTheFastestToolWhileMiningAndSwitchesBack() {
        class_746 player = Play.join(dir);
        class_1661 inv = player.method_31548();
        inv.method_5447(0, stack(class_1802.field_8475, 1));
        inv.method_5447(1, stack(class_1802.field_8167, 1));
        inv.method_5447(2, stack(class_1802.field_8403, 1));
        class_2338 ore = new class_2338(0, 64, 0);
        // Places field_10418's default state at the aimed position, so there is a block for the
        // mod to choose a tool against.
        class_310.method_1551().field_1687.method_8501(ore, class_2246.field_10418.method_9564());
        aimAt(ore);
        Play.on(AutoToolSwitchMod.class);

        BlockBreakEvent.Pre mining = BlockBreakEvent.Pre.get();
        mining.setBreaking(true);
        // While breaking, the mod selects slot 2; when breaking ends it goes back to slot 0, the
        // slot held before.
        Client.EVENTBUS.post(mining);
        assertEquals(2, inv.method_67532());
        mining.setBreaking(false);
        Client.EVENTBUS.post(mining);
        assertEquals(0, inv.method_67532());
    }

    @Test
    void elytraSwapTradesTheChestplateSlotOnly() {
        class_746 player = Play.join(dir);
        class_1799 chestplate = stack(class_1802.field_8058, 1), leggings = stack(class_1802.field_8348, 1), elytra = stack(class_1802.field_8833, 1);
        player.method_5673(class_1304.field_6174, chestplate);
        player.method_5673(class_1304.field_6172, leggings);
        player.method_31548().method_5447(15, elytra);
        ElytraSwapMod swap = Play.on(ElytraSwapMod.class);

        // Presses the swap key's own code, whatever its default is.
        Play.press(swap.swapKey.getKeyCode());
        assertSame(elytra, player.method_6118(class_1304.field_6174));
        assertSame(chestplate, player.method_31548().method_5438(15));
        assertSame(leggings, player.method_6118(class_1304.field_6172));
        // The open handler's cursor stack must be empty, so the swap leaves nothing on the cursor.
        assertTrue(player.field_7512.method_34255().method_7960());

        // A second press swaps back.
        Play.press(swap.swapKey.getKeyCode());
        assertSame(chestplate, player.method_6118(class_1304.field_6174));
    }

    @Test
    void doubleHotbarSwapsTheChosenRowWithTheHotbar() {
        class_1661 inv = Play.join(dir).method_31548();
        class_1799 arrows = stack(class_1802.field_8107, 7), totem = stack(class_1802.field_8288, 1);
        inv.method_5447(27, arrows);
        inv.method_5447(0, totem);
        DoubleHotbarMod hotbar = Play.on(DoubleHotbarMod.class);
        // The swap exchanges row slot 27 with the hotbar: the arrows go from 27 to 0 and the totem
        // from 0 to 27.
        hotbar.swapKey.setKeyCode(74);

        Play.press(74);
        assertSame(arrows, inv.method_5438(0));
        assertSame(totem, inv.method_5438(27));
    }

    @Test
    void inventoryTweaksStealsAChestAndDumpsTheInventoryBack() {
        class_746 player = Play.join(dir);
        class_1661 inv = player.method_31548();
        class_1799[] box = new class_1799[27];
        Arrays.fill(box, class_1799.field_8037);
        // A 27-slot container backed by box, so the test sees every write the mod makes.
        class_1263 chest = new class_1263() {
            @Override public class_1799 method_5438(int slot) { return box[slot]; }
            @Override public void method_5447(int slot, class_1799 stack) { box[slot] = stack; }
            @Override public int method_5439() { return box.length; }
        };
        class_1799 arrows = stack(class_1802.field_8107, 7), totem = stack(class_1802.field_8288, 1);
        box[3] = arrows;
        box[20] = totem;
        // A 3-row handler over the chest, with the player inventory below it.
        class_1707 handler = new class_1707(null, 1, inv, chest, 3);
        player.field_7512 = handler;
        InventoryTweaksMod tweaks = Play.on(InventoryTweaksMod.class);
        // showButtons and canSteal must both hold for this handler before stealing.
        assertTrue(tweaks.showButtons() && tweaks.canSteal(handler));

        // The stacks land in player slots 9 and 10 in chest slot order, and every chest slot is
        // left empty.
        tweaks.steal(handler);
        assertSame(arrows, inv.method_5438(9));
        assertSame(totem, inv.method_5438(10));
        assertTrue(Arrays.stream(box).allMatch(class_1799::method_7960));
        // dump packs them into chest slots 0 and 1 from the front, not back into their old 3 and
        // 20.
        tweaks.dump(handler);
        assertSame(arrows, box[0]);
        assertSame(totem, box[1]);
        assertTrue(inv.method_5438(9).method_7960());
    }

    @Test
    void distanceCalculatorMeasuresBetweenTheTwoClickedBlocks() {
        Play.join(dir).method_31548().method_5447(0, stack(class_1802.field_8167, 1));
        Play.on(me.teldaren.atlasclient.mod.mods.distance.DistanceCalculatorMod.class);
        aimAt(new class_2338(0, 64, 0));
        // Button 0 sets the first corner at (0, 64, 0) and button 1 the second at (3, 68, -4).
        Client.EVENTBUS.post(MouseButtonEvent.get(0, 1));
        aimAt(new class_2338(3, 68, -4));
        Client.EVENTBUS.post(MouseButtonEvent.get(1, 1));

        DistanceCalculatorState state = DistanceCalculatorState.getInstance();
        // The differences are 3, 4 and -4. The 3D distance is sqrt(9 + 16 + 16) = sqrt(41), and
        // the horizontal one is sqrt(9 + 16) = 5. The volume counts both ends: 4 × 5 × 5 = 100
        // blocks.
        assertEquals(Math.sqrt(41), state.distance3D(), 1e-9);
        assertEquals(5.0, state.distanceHorizontal(), 1e-9);
        assertEquals(100L, state.blockVolume());
    }

    @Test
    void dropGuardRefusesALockedStackInTheWorldAndInScreens() {
        class_746 player = Play.join(dir);
        class_1661 inv = player.method_31548();
        class_1799 pickaxe = stack(class_1802.field_8403, 1);
        inv.method_5447(0, pickaxe);
        inv.method_5447(1, stack(class_1802.field_8107, 16));
        DropPreventionMod guard = Play.on(DropPreventionMod.class);
        // The saved lock: id, name and components, as the settings panel stores it.
        String fingerprint = "minecraft:iron_pickaxe|" + pickaxe.method_7964().getString() + "|" + pickaxe.method_57353();
        guard.lockedItems.setValue(Base64.getUrlEncoder().withoutPadding().encodeToString(fingerprint.getBytes(StandardCharsets.UTF_8)));

        CallbackInfoReturnable<Boolean> dropKey = new CallbackInfoReturnable<>("method_7290", true);
        // The drop key with the locked pickaxe selected in slot 0 is cancelled and returns false.
        new ClientPlayerEntityMixin().atlas$guardDrop(true, dropKey);
        assertTrue(dropKey.isCancelled());
        assertFalse(dropKey.getReturnValue());
        // Selecting slot 1 holds the unlocked arrows, so that drop goes through.
        inv.method_61496(1);
        CallbackInfoReturnable<Boolean> other = new CallbackInfoReturnable<>("method_7290", true);
        new ClientPlayerEntityMixin().atlas$guardDrop(true, other);
        assertFalse(other.isCancelled());

        // In the inventory: Q over the pickaxe's hotbar slot (id 36), then a click outside the
        // window with it on the cursor.
        CallbackInfo thrown = new CallbackInfo("method_2906", true);
        // A throw action (field_7795) on the pickaxe's slot is cancelled.
        new ClientPlayerInteractionManagerMixin().atlas$guardDrop(0, 36, 0, class_1713.field_7795, player, thrown);
        assertTrue(thrown.isCancelled());
        // Puts the pickaxe on the cursor; slot -999 with field_7790 is the click outside the
        // window.
        player.field_7512.method_34254(pickaxe);
        CallbackInfo outside = new CallbackInfo("method_2906", true);
        new ClientPlayerInteractionManagerMixin().atlas$guardDrop(0, -999, 0, class_1713.field_7790, player, outside);
        assertTrue(outside.isCancelled());

        // With the guard off, the same outside click passes.
        guard.disable();
        CallbackInfo off = new CallbackInfo("method_2906", true);
        new ClientPlayerInteractionManagerMixin().atlas$guardDrop(0, -999, 0, class_1713.field_7790, player, off);
        assertFalse(off.isCancelled());
    }
}
