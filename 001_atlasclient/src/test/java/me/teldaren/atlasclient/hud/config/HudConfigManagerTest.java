/*
 * Checks that HUD element settings are written to per-element JSON files under
 * config/atlasclient_huds and read back after TestGame.start runs again on the same temporary
 * directory. Each test starts the game and calls HudConfigManager.initialize before it creates an
 * element and calls init. The tests cover four cases: a round trip of enabled, colour, scale and
 * position; a file with another version or broken content leaving the defaults; default places for
 * two element types; and resetToDefaults keeping the element switched on.
 */
package me.teldaren.atlasclient.hud.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.hud.util.FpsHud;
import me.teldaren.atlasclient.hud.util.PickupNotifierHud;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudConfigManagerTest {
    @Test
    void elementLookAndPlaceSurviveARestart(@TempDir Path dir) {
        TestGame.start(dir);
        HudConfigManager.initialize();
        FpsHud hud = new FpsHud();
        hud.init();
        assertFalse(hud.isEnabled());
        // Until a position is set, the config has no xPct entry, so a fresh element keeps its
        // default place.
        assertFalse(hud.getConfig().hasKey("xPct"));
        hud.setEnabled(true);
        // The high byte is 0x80 rather than 0xFF, so the check after the restart proves that all
        // 32 bits survive.
        hud.setColor(0x80FF8000);
        hud.setScale(1.5f);
        hud.setPosition(120, 60);
        HudConfigManager.saveConfig(hud);
        assertTrue(Files.exists(dir.resolve("config/atlasclient_huds/fps_hud.json")));

        // HudConfigManager.initialize is not called again here, yet the new FpsHud still reads
        // back every value saved above.
        TestGame.start(dir);
        FpsHud restored = new FpsHud();
        restored.init();
        assertTrue(restored.isEnabled());
        assertEquals(0x80FF8000, restored.getColor());
        assertEquals(1.5f, restored.getScale());
        assertEquals(120, restored.getX());
        assertEquals(60, restored.getY());
    }

    @Test
    void otherVersionOrBrokenFileKeepsTheDefaults(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        HudConfigManager.initialize();
        Path file = dir.resolve("config/atlasclient_huds/fps_hud.json");
        // A file whose version is 0 is not applied, so enabled stays false even though its values
        // ask for true.
        Files.writeString(file, "{\"version\": 0, \"values\": {\"enabled\": true}}");
        FpsHud hud = new FpsHud();
        hud.init();
        assertFalse(hud.isEnabled());

        // Calling init again on the same element with text that is not JSON must also leave it
        // disabled.
        Files.writeString(file, "{ not json");
        hud.init();
        assertFalse(hud.isEnabled());
    }

    @Test
    void newElementStartsAtItsDefaultPlaceAndResetKeepsItOn(@TempDir Path dir) {
        TestGame.start(dir);
        HudConfigManager.initialize();
        FpsHud fps = new FpsHud();
        fps.init();
        assertEquals(0, fps.getX());
        assertEquals(0, fps.getY());
        PickupNotifierHud pickup = new PickupNotifierHud();
        pickup.init();
        // PickupNotifierHud's default place is measured back from what method_4486 and method_4502
        // return: 142 from the first and 120 from the second.
        assertEquals(Client.mc.method_22683().method_4486() - 142, pickup.getX());
        assertEquals(Client.mc.method_22683().method_4502() - 120, pickup.getY());
        assertTrue(Files.exists(dir.resolve("config/atlasclient_huds/pickup_notifier_hud.json")));

        // The per-element settings screen's "Reset" button.
        fps.setEnabled(true);
        fps.setColor(0xFF00FF00);
        fps.setPosition(50, 40);
        // Reset brings back colour 0xFFFFFFFF and x 0, but the assertion below requires enabled to
        // stay true.
        fps.resetToDefaults();
        assertTrue(fps.isEnabled());
        assertEquals(0xFFFFFFFF, fps.getColor());
        assertEquals(0, fps.getX());
    }
}
