/*
 * Tests the ImGui overlay that takes over the class_500 multiplayer screen. Each test writes
 * servers.dat and server-status.txt into its temporary game directory and starts the game. It then
 * opens the screen and calls the tail hook of MinecraftClientMixin by reflection, which makes the
 * overlay active. Input then goes through whole ImGui frames at fixed pixel positions, and settle
 * waits 700 ms so animations end before the next step. Results are read back from servers.dat, so
 * each check covers what the overlay saved, with the featured entry expected first.
 */
package me.teldaren.atlasclient.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import imgui.ImDrawData;
import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.flag.ImGuiKey;
import imgui.type.ImInt;

import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.account.AccountServices;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.mixin.MinecraftClientMixin;

import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The multiplayer screen in the 854x480 stand-in window, driven by ImGui frames: one card shows at a time,
 * the top buttons sit at y 178-218 (join, edit, delete), the first card at y 230.
 */
class MultiplayerOverlayTest {
    /**
     * JUnit gives each test a new temporary directory here, and open writes the two input files
     * into it before starting the game.
     */
    @TempDir Path dir;
    /**
     * Taken once when the test object is made; every frame below renders this same instance.
     */
    MultiplayerOverlay overlay = MultiplayerOverlay.getInstance();

    /** Starts the game with the list and pinger answers written, and opens the multiplayer screen. */
    void open(String servers, String status) throws Exception {
        // Each servers.dat line holds a name, a tab and an address; each server-status.txt line
        // holds an address, a MOTD and three numbers.
        Files.writeString(dir.resolve("servers.dat"), servers);
        Files.writeString(dir.resolve("server-status.txt"), status);
        TestGame.start(dir);
        AccountServices s = AccountServices.get();
        s.crafatarUrl = s.mcHeadsUrl = s.mcHeadsApiUrl = "http://127.0.0.1:9";
        // An existing context is kept, and a new one is made only when none is current.
        if (ImGui.getCurrentContext().ptr == 0) ImGui.createContext();
        ImGuiIO io = ImGui.getIO();
        io.setIniFilename(null);
        io.setDisplaySize(854, 480);
        io.setDeltaTime(1f / 60f);
        io.getFonts().getTexDataAsRGBA32(new ImInt(), new ImInt());
        frame(0, 0, false);
        class_310.method_1551().method_1507(new class_500(new class_442()));
        // MinecraftClientMixin at the tail of setScreen opens the overlay
        Method tail = MinecraftClientMixin.class.getDeclaredMethod("atlas$forceRedirectToCustomMenu", class_437.class, CallbackInfo.class);
        tail.setAccessible(true);
        // The anonymous subclass gives method_1583 an empty body so that the mixin class can be
        // made and used as the receiver; the CallbackInfo passed in cannot be cancelled.
        tail.invoke(new MinecraftClientMixin() { @Override protected void method_1583() { } }, class_310.method_1551().field_1755, new CallbackInfo("method_1507", false));
        assertTrue(MultiplayerOverlay.isActive());
        frame(0, 0, false);
        settle();
    }

    void frame(float x, float y, boolean down) {
        ImGui.getIO().addMousePosEvent(x, y);
        ImGui.getIO().addMouseButtonEvent(0, down);
        ImGui.newFrame();
        overlay.render();
        ImGui.render();
    }

    void click(float x, float y) {
        // No idle frames come before the press, because open has already drawn and settled the
        // overlay.
        frame(x, y, false);
        frame(x, y, true);
        frame(x, y, false);
    }

    /** Lets the open and modal animations finish (and the pinger answer). */
    void settle() throws Exception {
        Thread.sleep(700);
        frame(0, 0, false);
    }

    void type(float x, float y, String text) {
        click(x, y);
        // The characters are queued after the click has focused the field, and the next frame
        // types them in.
        ImGui.getIO().addInputCharactersUTF8(text);
        frame(x, y, false);
    }

    void handle(String name, int idx) throws Exception {
        Method m = MultiplayerOverlay.class.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        m.invoke(overlay, idx);
        settle();
    }

    List<String> saved() throws Exception {
        // Each line becomes name@address, which the assertions compare in order.
        return Files.readAllLines(dir.resolve("servers.dat")).stream().map(l -> l.split("\t")[0] + "@" + l.split("\t")[1]).toList();
    }

    @Test
    void cardShowsThePingersAnswerWithMotdColourCodesAsColouredRuns() throws Exception {
        // After an escaped \n, the MOTD uses §a, §c and §r, so the card draws runs in several
        // colours over two lines.
        open("Alpha\talpha.test\n", "mc.server.example\tHi \u00a7aGreen \u00a7cRed\\n\u00a7rSecond\t12\t100\t40\n");
        Set<Integer> colours = new HashSet<>();
        ImDrawData data = ImGui.getDrawData();
        // Colours are read straight from the vertex buffers: each ImDrawVert keeps its 32-bit
        // colour at byte 16, after the 8-byte position and 8-byte UV, and the mask drops the alpha
        // byte so faded draws still match.
        for (int l = 0; l < data.getCmdListsCount(); l++) {
            ByteBuffer vtx = data.getCmdListVtxBufferData(l).order(ByteOrder.LITTLE_ENDIAN);
            for (int v = 16; v + 4 <= vtx.limit(); v += ImDrawData.sizeOfImDrawVert()) colours.add(vtx.getInt(v) & 0xFFFFFF);
        }
        // default MOTD colour, §a, §c, the featured card's player count and four-bar ping colours
        for (float[] c : new float[][] {{0.55f, 0.72f, 0.92f}, {0.33f, 1f, 0.33f}, {1f, 0.40f, 0.40f}, {0.45f, 0.85f, 0.65f}, {0.30f, 0.90f, 0.40f}})
            assertTrue(colours.contains(ImGui.colorConvertFloat4ToU32(c[0], c[1], c[2], 1f) & 0xFFFFFF), c[0] + "," + c[1] + "," + c[2]);
        // the featured server was added at the top and saved
        assertEquals(List.of("Atlas Oyuncu@mc.server.example", "Alpha@alpha.test"), saved());
    }

    @Test
    void featuredStaysPinnedAndUndeletableSearchFiltersAndDeleteSaves() throws Exception {
        open("Alpha Realm\talpha.test\nBeta Games\tplay.beta.test\nOld name\tMC.SERVER.EXAMPLE\n", "");
        // The saved entry with MC.SERVER.EXAMPLE becomes the featured entry at the top; it keeps
        // the address in its case but loses its old name.
        assertEquals(List.of("Atlas Oyuncu@MC.SERVER.EXAMPLE", "Alpha Realm@alpha.test", "Beta Games@play.beta.test"), saved());
        // the featured card selected, delete stays disabled (else its dialog would take the clicks below)
        click(427, 292);
        // 603, 198 is the right-hand button of the top row, delete, which must do nothing while
        // the featured card is selected.
        click(603, 198);
        // the search matches the address regardless of case: the only card left is Alpha's
        type(300, 150, "ALPHA.T");
        settle();
        // After filtering, Alpha Realm's card sits at y 277; delete then opens its dialog, and
        // 515, 312 confirms it, so servers.dat is rewritten without Alpha.
        click(427, 277);
        click(603, 198);
        settle();
        click(515, 312);
        assertEquals(List.of("Atlas Oyuncu@MC.SERVER.EXAMPLE", "Beta Games@play.beta.test"), saved());
    }

    @Test
    void addedAndEditedServersSurviveARestart() throws Exception {
        open("", "");
        // handleBotBtn is private; index 0 opens the add form, in which the name and the address
        // are then typed.
        handle("handleBotBtn", 0);
        type(300, 130, "Gamma");
        type(300, 206, "gamma.test:25570");
        // 535, 397 saves the form, which must write Gamma after the featured entry.
        click(535, 397);
        // Reopening with the file just written starts the game again, so the list is read back
        // from disk.
        open(Files.readString(dir.resolve("servers.dat")), "");
        assertEquals(List.of("Atlas Oyuncu@mc.server.example", "Gamma@gamma.test:25570"), saved());
        frame(427, 360, false);
        // One wheel step down over the list moves past the featured card to Gamma's, as only one
        // card shows at a time.
        ImGui.getIO().addMouseWheelEvent(0, -1);
        frame(427, 360, false);
        settle();
        click(427, 277);
        // 427, 198 is the middle button of the top row, edit, which opens the form filled with
        // Gamma's values.
        click(427, 198);
        settle();
        // The result Gamma EU shows that the typed text is added after the name already in the
        // field.
        type(630, 130, " EU");
        click(535, 397);
        assertEquals(List.of("Atlas Oyuncu@mc.server.example", "Gamma EU@gamma.test:25570"), saved());
    }

    @Test
    void directConnectStartsAConnectionToTheTypedAddress() throws Exception {
        open("", "");
        handle("handleBotBtn", 1);
        type(300, 185, "127.0.0.1:25570");
        // Enter is pressed in one frame and released in the next, which submits the typed address.
        ImGui.getIO().addKeyEvent(ImGuiKey.Enter, true);
        frame(0, 0, false);
        ImGui.getIO().addKeyEvent(ImGuiKey.Enter, false);
        frame(0, 0, false);
        // The connection is started from ImguiLoader's private postFrameQueue, so the test drains
        // that queue and runs each task itself.
        Field f = ImguiLoader.class.getDeclaredField("postFrameQueue");
        f.setAccessible(true);
        for (Runnable r; (r = ((Queue<Runnable>) f.get(null)).poll()) != null; ) r.run();
        class_412 connect = assertInstanceOf(class_412.class, class_310.method_1551().field_1755);
        // The port after the colon must be split off from the host.
        assertEquals(new class_639("127.0.0.1", 25570), connect.address);
    }
}
