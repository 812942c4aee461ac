/*
 * Tests that the config survives a restart, simulated by starting the test game again on the same
 * directory. One test changes mod state, a key binding, a vanilla overlay offset and crosshair
 * grid cells, saves, and checks a new mod instance for each value. Another checks that a missing
 * or unreadable file leaves the defaults. A bad overlay entry discards the overlay section but not
 * the mods section. The last checks that an accent colour and a language switch are written
 * without calling saveConfig and restored on the next start.
 */
package me.teldaren.atlasclient.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.config.VanillaOverlayLayout;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.mods.CrosshairMod;
import me.teldaren.atlasclient.mod.mods.ZoomMod;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @Test
    void enabledStateAndSettingsSurviveARestart(@TempDir Path dir) {
        TestGame.start(dir);
        ZoomMod zoom = Client.modManager().getMod(ZoomMod.class);
        zoom.enable();
        // Each kind of setting is touched, a number, a toggle and a key code, so that each is
        // checked on reload.
        zoom.scale.value = 4.2;
        zoom.smoothZoom.setEnabled(false);
        zoom.keybind.setKeyCode(90);
        VanillaOverlayLayout.Overlay.HOTBAR.offsetX = 12f;
        CrosshairMod crosshair = Client.modManager().getMod(CrosshairMod.class);
        // The crosshair cell and profile use index 1 rather than 0, so nested arrays must be saved
        // in full, not only their first entry.
        crosshair.grids[1][0][3] = true;
        crosshair.profileEnabled[1] = true;
        // Saving is explicit here; the restart below reads only what this call wrote.
        Client.configManager().saveConfig();

        TestGame.start(dir);
        ZoomMod restored = Client.modManager().getMod(ZoomMod.class);
        // restored != zoom shows that the restart built a new mod, so these values came from the
        // file and not from the old object.
        assertTrue(restored != zoom && restored.isEnabled());
        assertEquals(4.2, restored.scale.getValue());
        assertFalse(restored.smoothZoom.isEnabled());
        assertEquals(90, restored.keybind.getKeyCode());
        assertEquals(12f, VanillaOverlayLayout.getHotbarOffsetX());
        CrosshairMod restoredCrosshair = Client.modManager().getMod(CrosshairMod.class);
        assertTrue(restoredCrosshair.grids[1][0][3] && restoredCrosshair.profileEnabled[1]);
    }

    @Test
    void missingOrBrokenFileLeavesTheDefaults(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        // With no file, ZoomMod starts disabled. The broken file below must leave the same state.
        assertFalse(Client.modManager().getMod(ZoomMod.class).isEnabled());

        Path file = Client.configManager().getFile();
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{ this is not json");
        // The file holds text that is not JSON, so loading must fail without stopping startup, and
        // the scale stays at its default of 3.0.
        TestGame.start(dir);
        ZoomMod zoom = Client.modManager().getMod(ZoomMod.class);
        assertFalse(zoom.isEnabled());
        assertEquals(3.0, zoom.scale.getValue());
        assertEquals(1.0f, VanillaOverlayLayout.getChatScale());

        // A bad overlay entry leaves the default layout, at the start and on a layout reload; the rest applies.
        Files.writeString(file, "{\"vanillaOverlay\": {\"hotbar\": {\"scale\": 2}, \"chat\": {\"offsetX\": \"abc\"}},"
                + " \"mods\": {\"ZoomMod\": {\"enabled\": true}}}");
        TestGame.start(dir);
        assertTrue(Client.modManager().getMod(ZoomMod.class).isEnabled());
        // The hotbar entry itself is valid (scale 2), yet it is not applied, because the bad chat
        // offset in the same section discards the whole overlay.
        assertEquals(1.0f, VanillaOverlayLayout.getHotbarScale());
        Client.configManager().loadLayout();
        assertEquals(1.0f, VanillaOverlayLayout.getHotbarScale());
    }

    @Test
    void colourAndLanguageSwitchAreSaved(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        var general = Client.modManager().getMod(me.teldaren.atlasclient.mod.GeneralSettings.class);
        general.accentColor.setColor(new JColor(10, 20, 30, 255));
        // "de" is mapped to the game's language code "de_de". The file already contains it here,
        // with no saveConfig call, so switching the language writes the config.
        Lang.setLanguage("de");
        assertEquals("de_de", class_310.method_1551().method_1526().method_4669());
        assertTrue(Files.readString(Client.configManager().getFile()).contains("\"de_de\""));

        TestGame.start(dir);
        assertEquals("de_de", class_310.method_1551().method_1526().method_4669());
        general = Client.modManager().getMod(me.teldaren.atlasclient.mod.GeneralSettings.class);
        // The comparison uses the packed RGB value, so the restored colour must match in all four
        // channels.
        assertEquals(new JColor(10, 20, 30, 255).getRGB(), general.accentColor.getColor().getRGB());
    }
}
