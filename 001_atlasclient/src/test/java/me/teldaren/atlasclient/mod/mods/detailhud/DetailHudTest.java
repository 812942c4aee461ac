/*
 * Calls the detail HUD mixin handler directly with the values the game passes for the health row,
 * then compares the textures, sprites and fills recorded in a DrawLog. Settings only take effect
 * once the mod is disabled and enabled again, so every check re-enables the mod before drawing.
 * The armour test toggles one option at a time against a baseline, then fakes a hit and measures
 * how long the hit effect stays on screen using real sleeps.
 */
package me.teldaren.atlasclient.mod.mods.detailhud;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.EntityDamageEvent;

import me.teldaren.atlasclient.mixin.hud.DetailHudMixin;
import me.teldaren.atlasclient.mod.mods.DrawLog;
import me.teldaren.atlasclient.mod.mods.Play;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class DetailHudTest {
    /** One game directory for the class: the mod keeps some file paths from its first start. */
    @TempDir static Path dir;

    /** The game drawing the health bar (at x 100, top row y 200, one row, 10 of 20 health). */
    private static DrawLog healthBar(class_746 player) {
        DrawLog log = new DrawLog();
        // The callback is built as not cancellable; the handler draws into the log next to the
        // hearts and cannot stop the game's own drawing.
        new DetailHudMixin().atlas$renderDetailHud(log, player, 100, 200, 1, -1, 20f, 10, 10, 0, false, new CallbackInfo("method_37298", false));
        return log;
    }

    @Test
    void theHealthOverlayAndTheArmourBarAreDrawnWithTheHearts() {
        class_746 player = Play.join(dir);
        player.method_5673(class_1304.field_6169, Play.stack(class_1802.field_8805, 1));
        player.method_5673(class_1304.field_6174, Play.stack(class_1802.field_22028, 1));
        player.setArmor(11);
        // Nothing is drawn while the mod is off, even with armour worn and an armour value set.
        assertEquals(0, healthBar(player).textures.size());

        DetailHudMod mod = Play.on(DetailHudMod.class);
        DrawLog bars = healthBar(player);
        // With 11 armour points and default settings, six armour-bar textures are drawn and no
        // filled rectangles.
        assertEquals(Collections.nCopies(6, DetailHudMod.GUI_ARMOR_BAR), bars.textures);
        assertTrue(bars.fills.isEmpty());

        // Half health, by-health colour: yellow (230, 200, 0) at the overlay alpha 90, behind the row.
        mod.healthColorMode.setMode("setting.detailhud.health_mode.by_health");
        mod.toggleEmptyBar.setEnabled(true);
        mod.disable();
        mod.enable();
        bars = healthBar(player);
        // The fill reaches from one pixel before the row start (99, 199) to (182, 209), which is
        // 83 by 10 pixels; 0x5A is 90, 0xE6 is 230 and 0xC8 is 200.
        assertArrayEquals(new int[]{99, 199, 182, 209, 0x5AE6C800}, bars.fills.getFirst());
        // Turning on the empty bar raises the texture count from six to ten.
        assertEquals(10, bars.textures.size());
    }

    /** An enchantment as the game's registry holds it. */
    private static class_6880<class_1887> enchantment(String name) {
        // The key joins a registry key built from "enchantment" with the given name, and every
        // value is a fresh class_1887, so only the key tells thorns and mending apart.
        return new class_6880.class_6883<>(class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("enchantment")),
                class_2960.method_60656(name)), new class_1887());
    }

    /** The armour bar's sprites after the settings are applied, as enabling the mod applies them. */
    private static List<String> bar(DetailHudMod mod, class_746 player) {
        mod.disable();
        mod.enable();
        return healthBar(player).sprites;
    }

    @Test
    void eachArmourOptionChangesWhatTheBarDraws() throws Exception {
        class_746 player = Play.join(dir);
        class_1799 helmet = Play.stack(class_1802.field_8805, 1), elytra = Play.stack(class_1802.field_8833, 1);
        // The helmet gets thorns 3 and mending 1 along with 100 damage, and the elytra gets 200
        // damage, so the durability, thorns and mending options all have something to show.
        helmet.method_57379(class_9334.field_49633, new class_9304(Map.of(enchantment("thorns"), 3, enchantment("mending"), 1)));
        helmet.method_7974(100);
        elytra.method_7974(200);
        player.method_5673(class_1304.field_6169, helmet);
        player.method_5673(class_1304.field_6174, elytra);
        player.method_5673(class_1304.field_6172, Play.stack(class_1802.field_8348, 1));
        player.method_5673(class_1304.field_6166, Play.stack(class_1802.field_8370, 1));
        player.setArmor(10);
        DetailHudMod mod = Play.on(DetailHudMod.class);
        List<String> plain = bar(mod, player);
        for (BooleanSetting option : List.of(mod.toggleEnchants, mod.toggleArmorTypes, mod.toggleThorns, mod.toggleDurability, mod.toggleMending,
                mod.toggleItemBar, mod.toggleSortSpecialItem, mod.toggleAlignEnchantments, mod.toggleUniformColor, mod.toggleMinimalArmorBar)) {
            // Each option is switched on by itself and then switched back, so it is compared with
            // the plain bar alone and does not add to the changes made by earlier options.
            option.toggle();
            assertNotEquals(plain, bar(mod, player), option.name);
            option.toggle();
        }
        mod.toggleUniformColor.setEnabled(true);
        List<String> aqua = bar(mod, player);
        // The uniform colour mode only matters while toggleUniformColor is on, so it is switched
        // on before red is compared against the starting colour.
        mod.uniformColorType.setMode("setting.detailhud.color.red");
        assertNotEquals(aqua, bar(mod, player));
        mod.toggleUniformColor.setEnabled(false);

        // A hit: the effect and the striking thorns show for 600 ms at normal speed, 250 ms at very fast.
        Client.EVENTBUS.post(EntityDamageEvent.get(player, 20f, 15f));
        // The sleep is 300 ms: still inside the 600 ms window at normal speed but past the 250 ms
        // window at very fast, so the very_fast case must differ from the hit bar.
        Thread.sleep(300);
        List<String> hit = bar(mod, player);
        assertNotEquals(plain, hit);
        // effectType is listed twice so that both "none" and "outline" are tried. Each mode key is
        // built as the setting's name plus "." plus the mode, and the old mode is put back after
        // each check.
        ModeSetting[] options = {mod.effectType, mod.effectType, mod.effectSpeed, mod.effectThorn};
        String[] modes = {"none", "outline", "very_fast", "static"};
        for (int i = 0; i < modes.length; i++) {
            String was = options[i].getMode();
            options[i].setMode(options[i].name + "." + modes[i]);
            assertNotEquals(hit, bar(mod, player), modes[i]);
            options[i].setMode(was);
        }
        // After a second 300 ms sleep, at least 600 ms have gone by since the hit, so the effect
        // is over and the bar matches the plain one again.
        Thread.sleep(300);
        assertEquals(plain, bar(mod, player));
    }
}
