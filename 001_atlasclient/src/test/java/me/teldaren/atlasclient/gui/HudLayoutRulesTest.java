/*
 * Tests HUD placement rules inside a real ImGui context that has no ini file and uses the default
 * font. The anchor test places two mods at 1920x1080, derives their anchors from position and a
 * 200x50 size, and checks the positions recomputed at 1280x720. The drag test feeds mouse frames
 * to handleEditModeInteraction to check snapping to the screen edge and to a neighbouring HUD. The
 * overlay test drives drawAndHandleVanillaOverlayEdit with a drag, a wheel step and a right click,
 * and reads the saved config file.
 */
package me.teldaren.atlasclient.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imgui.ImGui;
import imgui.ImGuiIO;

import java.nio.file.Files;
import java.nio.file.Path;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.config.VanillaOverlayLayout;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.mods.CoordsMod;
import me.teldaren.atlasclient.mod.mods.PingMod;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudLayoutRulesTest {
    private ImGuiIO io;
    private Mod coords, ping;

    @BeforeEach
    void start(@TempDir Path dir) {
        TestGame.start(dir);
        coords = Client.modManager().getMod(CoordsMod.class);
        ping = Client.modManager().getMod(PingMod.class);
        // Each test gets a new context, and stop destroys it, so no ImGui state carries over
        // between tests.
        ImGui.createContext();
        io = ImGui.getIO();
        // A null ini filename keeps ImGui from reading or writing a layout file.
        io.setIniFilename(null);
        io.getFonts().addFontDefault();
        // The font atlas has to be built before ImGui.newFrame can run.
        io.getFonts().build();
    }

    @AfterEach
    void stop() {
        HudLayoutHelper.setHudEditMode(false);
        ImGui.destroyContext();
    }

    @Test
    void anchoredHudsKeepTheirDistanceToTheAnchorAcrossAResolutionChange() {
        io.setDisplaySize(1920, 1080);
        coords.prepareHudPositionForRender();
        ping.prepareHudPositionForRender();
        coords.position.set(1700, 1000);
        // At (1700, 1000) with size 200x50, the right edge is 20 px from the screen edge and the
        // bottom 30 px, giving BOTTOM_RIGHT.
        coords.updateAnchorFromPosition(200, 50);
        ping.position.set(860, 515);
        // (1920 - 200) / 2 = 860 and (1080 - 50) / 2 = 515, so ping sits exactly in the centre and
        // anchors CENTER.
        ping.updateAnchorFromPosition(200, 50);
        assertEquals(Anchor.BOTTOM_RIGHT, coords.anchor);
        assertEquals(Anchor.CENTER, ping.anchor);

        io.setDisplaySize(1280, 720);
        coords.prepareHudPositionForRender();
        ping.prepareHudPositionForRender();
        // 20 px from the right edge and 30 px from the bottom, as before; the centred one stays centred.
        assertEquals(1280 - 20 - 200, coords.position.x);
        assertEquals(720 - 30 - 50, coords.position.y);
        // posX holds the same recomputed value as position.x: 1280 - 20 - 200 = 1060.
        assertEquals(1060, ((CoordsMod) coords).posX.getValue());
        // Centred at 1280x720: (1280 - 200) / 2 = 540 and (720 - 50) / 2 = 335.
        assertEquals(540, ping.position.x);
        assertEquals(335, ping.position.y);
    }

    /** One ImGui frame with the pointer at (mx, my) and the left button as given; coords is dragged. */
    private void frame(float mx, float my, boolean down) {
        io.addMousePosEvent(mx, my);
        io.addMouseButtonEvent(0, down);
        ImGui.newFrame();
        // ping is drawn at (300, 100) with size 80x40, so its right edge at 380 is the guide used
        // in the drag test.
        HudLayoutHelper.handleEditModeInteraction(ping, 300, 100, 80, 40);
        HudLayoutHelper.handleEditModeInteraction(coords, 100, 200, 80, 40);
        ImGui.render();
    }

    @Test
    void draggedHudSnapsToTheScreenEdgeAndToAnotherHud() {
        io.setDisplaySize(1000, 600);
        // The first frame puts the pointer over coords with the button up, and the second presses
        // it there, selecting coords for dragging.
        frame(110, 210, false);
        frame(110, 210, true);
        assertEquals(coords, HudLayoutHelper.getSelectedHudMod());

        // Dropped 3 px from the left edge: pulled onto it.
        frame(13, 210, true);
        // updatedPos is an offset from the drawn position: the pointer moves 110 to 13, which is
        // -97, so the left edge would land at 3, and the snap pulls it to 0, giving an offset of
        // -100.
        assertEquals(0f, 100 + coords.updatedPos.x);
        assertEquals(200f, 200 + coords.updatedPos.y);

        // 4 px right of the other HUD's right edge (380): pulled against it.
        frame(394, 210, true);
        // The pointer at 394 puts the left edge at 384, which is 4 px from 380, so it snaps to
        // 380.
        assertEquals(380f, 100 + coords.updatedPos.x);

        // Far from every guide: left where it is dropped.
        frame(530, 210, true);
        // The pointer at 530 puts the left edge at 520, with no guide nearby, so it stays there.
        assertEquals(520f, 100 + coords.updatedPos.x);
    }

    private void overlayFrame(float mx, float my, int button, boolean down, float wheel) {
        io.addMousePosEvent(mx, my);
        io.addMouseButtonEvent(button, down);
        io.addMouseWheelEvent(0, wheel);
        ImGui.newFrame();
        HudLayoutHelper.drawAndHandleVanillaOverlayEdit();
        ImGui.render();
    }

    @Test
    void vanillaOverlayEditorMovesScalesAndResetsThePartsAndSavesThem() throws Exception {
        // The stand-in window: 854x480 pixels at GUI scale 2, so the hotbar frame spans y 422..480.
        io.setDisplaySize(854, 480);
        VanillaOverlayLayout.resetAll();
        HudLayoutHelper.setHudEditMode(true);
        // Hover, press at (400, 450) inside the hotbar frame, drag to (500, 350) and release: the
        // pointer moves +100 and -100 pixels, which become offsets of 50 and -50 at GUI scale 2.
        overlayFrame(400, 450, 0, false, 0);
        overlayFrame(400, 450, 0, true, 0);
        overlayFrame(500, 350, 0, true, 0);
        overlayFrame(500, 350, 0, false, 0);
        assertEquals(50f, VanillaOverlayLayout.getHotbarOffsetX());
        assertEquals(-50f, VanillaOverlayLayout.getHotbarOffsetY());
        // The release also writes the config file, and offsetX under vanillaOverlay.hotbar reads
        // back as 50.
        assertEquals(50.0, com.google.gson.JsonParser.parseString(Files.readString(Client.configManager().getFile()))
                .getAsJsonObject().getAsJsonObject("vanillaOverlay").getAsJsonObject("hotbar").get("offsetX").getAsDouble());

        overlayFrame(100, 300, 0, false, 0);
        // One wheel step over the chat at (100, 300) is expected to leave a chat scale of 1.05.
        overlayFrame(100, 300, 0, false, 1f);
        assertEquals(1.05f, VanillaOverlayLayout.getChatScale(), 1e-6);

        // A right-button press on the hotbar puts its offset back to 0 and its scale back to 1.
        overlayFrame(500, 350, 1, true, 0);
        assertEquals(0f, VanillaOverlayLayout.getHotbarOffsetX());
        assertEquals(1f, VanillaOverlayLayout.getHotbarScale());
    }
}
