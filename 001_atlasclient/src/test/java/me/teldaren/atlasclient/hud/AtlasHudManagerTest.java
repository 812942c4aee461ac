/*
 * Checks HUD elements by what AtlasHudManager.renderAll draws in play, captured by a class_332
 * subclass that records every text passed to method_51433. startInWorld starts the game with an
 * ImGui context and puts a new world and player into Client.mc, so elements that read them can
 * render. One test toggles the FPS element through the editor screen's right-click panel. The
 * other places items in the player's inventory and posts post-tick events until the pickup line
 * expires.
 */
package me.teldaren.atlasclient.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import imgui.ImGui;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.hud.gui.HudElementsEditorScreen;
import me.teldaren.atlasclient.mod.mods.PickupNotifierMod;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtlasHudManagerTest {
    /** The texts drawn by the in-play HUD pass (InGameHudMixin with no editor open). */
    private static List<String> drawnInPlay() {
        List<String> texts = new ArrayList<>();
        // Only this one draw method is overridden, so texts drawn through any other path are not
        // recorded; false selects the in-play pass.
        AtlasHudManager.renderAll(new class_332(Client.mc, null) {
            @Override public void method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) { texts.add(text); }
        }, false);
        return texts;
    }

    private static void startInWorld(Path dir) {
        TestGame.start(dir);
        ImGui.createContext();
        ImGui.getIO().setIniFilename(null);
        class_638 world = new class_638(class_1937.field_25179);
        Client.mc.field_1687 = world;
        Client.mc.field_1724 = new class_746(Client.mc, world, new class_634());
    }

    /** Right-clicks the element in the editor, presses the panel's enable/disable button and leaves with Esc. */
    private static void toggleInEditor(int x, int y) {
        HudElementsEditorScreen editor = new HudElementsEditorScreen();
        Client.mc.method_1507(editor);
        // A right click 5 px inside the element opens its panel, and the left click at (x + 30, y
        // + 45) has to land on the enable/disable button, so these offsets are tied to the panel
        // layout.
        assertTrue(editor.method_25402(x + 5, y + 5, 1));
        assertTrue(editor.method_25402(x + 30, y + 11 + 34, 0));
        // Key code 256 has to close the editor, leaving field_1755 null.
        editor.method_25404(256, 0, 0);
        assertEquals(null, Client.mc.field_1755);
    }

    @AfterEach
    void stop() {
        ImGui.destroyContext();
    }

    @Test
    void enablingInTheEditorShowsTheElementInPlayAndDisablingHidesIt(@TempDir Path dir) {
        startInWorld(dir);
        // field_1738 is set to 61, so the FPS element's text reads "FPS: 61".
        class_310.field_1738 = 61;
        // The element starts disabled at (100, 60), the point where toggleInEditor clicks.
        AtlasHudManager.disableHud("fps_hud");
        AtlasHudManager.FPS_HUD.setPosition(100, 60);
        assertFalse(drawnInPlay().contains("FPS: 61"));

        toggleInEditor(100, 60);
        assertTrue(AtlasHudManager.FPS_HUD.isEnabled());
        assertTrue(drawnInPlay().contains("FPS: 61"));

        toggleInEditor(100, 60);
        assertFalse(drawnInPlay().contains("FPS: 61"));
    }

    @Test
    void pickedUpItemIsListedAndLeavesAfterItsTime(@TempDir Path dir) {
        startInWorld(dir);
        PickupNotifierMod mod = Client.modManager().getMod(PickupNotifierMod.class);
        // With displayTime 20, the entry is checked after 11 post ticks from the pickup (still
        // shown) and again after 21 (gone).
        mod.displayTime.value = 20;
        mod.enable();
        // One post tick runs before the stack of 3 is placed in slot 4 and one after, so the stack
        // appears between two ticks.
        Client.EVENTBUS.post(TickEvent.Post.get());
        Client.mc.field_1724.method_31548().method_5447(4, new class_1799(class_1802.field_8107, 3));
        Client.EVENTBUS.post(TickEvent.Post.get());
        for (int i = 0; i < 10; i++) Client.EVENTBUS.post(TickEvent.Post.get());
        assertTrue(drawnInPlay().stream().anyMatch(t -> t.startsWith("+3 ")), drawnInPlay().toString());

        for (int i = 0; i < 10; i++) Client.EVENTBUS.post(TickEvent.Post.get());
        assertTrue(drawnInPlay().stream().noneMatch(t -> t.startsWith("+")));
    }
}
