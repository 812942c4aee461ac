package me.teldaren.atlasclient.mod.mods.detailhud;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;

import me.teldaren.atlasclient.mixin.hud.DetailHudMixin;
import me.teldaren.atlasclient.mod.mods.DrawLog;
import me.teldaren.atlasclient.mod.mods.Play;

import net.minecraft.class_1304;
import net.minecraft.class_1802;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class DetailHudTest {
    @TempDir Path dir;

    /** The game drawing the health bar (at x 100, top row y 200, one row, 10 of 20 health). */
    private static DrawLog healthBar(class_746 player) {
        DrawLog log = new DrawLog();
        new DetailHudMixin().atlas$renderDetailHud(log, player, 100, 200, 1, -1, 20f, 10, 10, 0, false, new CallbackInfo("method_37298", false));
        return log;
    }

    @Test
    void theHealthOverlayAndTheArmourBarAreDrawnWithTheHearts() {
        class_746 player = Play.join(dir);
        player.method_5673(class_1304.field_6169, Play.stack(class_1802.field_8805, 1));
        player.method_5673(class_1304.field_6174, Play.stack(class_1802.field_22028, 1));
        player.setArmor(11);
        assertEquals(0, healthBar(player).textures.size());

        DetailHudMod mod = Play.on(DetailHudMod.class);
        DrawLog bars = healthBar(player);
        assertEquals(Collections.nCopies(6, DetailHudMod.GUI_ARMOR_BAR), bars.textures);
        assertTrue(bars.fills.isEmpty());

        // Half health, by-health colour: yellow (230, 200, 0) at the overlay alpha 90, behind the row.
        mod.healthColorMode.setMode("setting.detailhud.health_mode.by_health");
        mod.toggleEmptyBar.setEnabled(true);
        mod.disable();
        mod.enable();
        bars = healthBar(player);
        assertArrayEquals(new int[]{99, 199, 182, 209, 0x5AE6C800}, bars.fills.getFirst());
        assertEquals(10, bars.textures.size());
    }
}
