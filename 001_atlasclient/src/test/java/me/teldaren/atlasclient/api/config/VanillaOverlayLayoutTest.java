/*
 * Checks that vanilla overlay offsets and scales saved through the config come back after a
 * restart. It also checks that UILayoutManager's reset returns every overlay to offset 0 and scale
 * 1, which likewise holds after a restart.
 */
package me.teldaren.atlasclient.api.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import imgui.ImGui;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.gui.UILayoutManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VanillaOverlayLayoutTest {
    @Test
    void layoutSurvivesARestartAndResetReturnsTheIdentity(@TempDir Path dir) {
        TestGame.start(dir);
        VanillaOverlayLayout.Overlay.CHAT.offsetX = -14f;
        VanillaOverlayLayout.Overlay.CHAT.scale = 0.75f;
        VanillaOverlayLayout.Overlay.BOSS_BAR.offsetY = 30f;
        Client.configManager().saveConfig();

        TestGame.start(dir);
        assertEquals(-14f, VanillaOverlayLayout.getChatOffsetX());
        assertEquals(0.75f, VanillaOverlayLayout.getChatScale());
        assertEquals(30f, VanillaOverlayLayout.getBossBarOffsetY());

        // The layout reset (the editor's "Reset layout") also places the ImGui HUD windows.
        ImGui.createContext();
        // A null ini file name keeps ImGui from reading or writing its window ini file.
        ImGui.getIO().setIniFilename(null);
        UILayoutManager.resetCurrentLayout();
        ImGui.destroyContext();
        // The restart reloads the config, so the identity values below must have been stored by
        // the reset, not only set in memory.
        TestGame.start(dir);
        for (VanillaOverlayLayout.Overlay o : VanillaOverlayLayout.Overlay.values()) {
            assertEquals(0f, o.offsetX);
            assertEquals(0f, o.offsetY);
            assertEquals(1f, o.scale);
        }
    }
}
