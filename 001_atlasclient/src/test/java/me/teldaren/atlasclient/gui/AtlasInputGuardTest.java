/*
 * Checks that AtlasInputGuard blocks world input only while an Atlas menu is open or HUD edit mode
 * is on. Every menu and panel is closed first so the starting state is known. Each source is then
 * switched on and off in turn, with a check after each switch.
 */
package me.teldaren.atlasclient.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.RTCPanel;
import me.teldaren.atlasclient.menu.SocialMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtlasInputGuardTest {
    @Test
    void worldInputIsBlockedOnlyWhileAnAtlasMenuOrTheHudEditorIsOpen(@TempDir Path dir) {
        TestGame.start(dir);
        FirstMenu.closeAllMenus();
        RTCPanel.getInstance().isVisible = false;
        SocialMenu.getInstance().isVisible = false;
        assertFalse(AtlasInputGuard.blocksWorldInput());

        FirstMenu.toggle(true);
        assertTrue(AtlasInputGuard.blocksWorldInput());
        assertTrue(AtlasInputGuard.isAtlasUiOpen());
        // field_1886 is forced to pressed, and releaseAllGameplayMouseBindings must clear it, as
        // method_1434 then reads back.
        Client.mc.field_1690.field_1886.method_23481(true);
        AtlasInputGuard.releaseAllGameplayMouseBindings();
        assertFalse(Client.mc.field_1690.field_1886.method_1434());

        FirstMenu.toggle(false);
        assertFalse(AtlasInputGuard.blocksWorldInput());

        HudLayoutHelper.setHudEditMode(true);
        assertTrue(AtlasInputGuard.blocksWorldInput());
        HudLayoutHelper.setHudEditMode(false);
        assertFalse(AtlasInputGuard.blocksWorldInput());
    }
}
