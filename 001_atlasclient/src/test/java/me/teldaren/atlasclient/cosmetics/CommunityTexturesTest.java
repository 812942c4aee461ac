/*
 * Tests how cape, skin and preview textures are fetched from the community server over HTTP and
 * turned into game textures. Each test starts a fresh test chat server with generated PNG and GIF
 * files and points the client's settings at it. The directory is shared, so the game keeps its
 * paths across tests. A class_310 subclass with its own execute stands in for the render thread,
 * so the test can see or run the uploads the cache hands to it. Server hit counts show that
 * repeated requests are not fetched again, and ids containing ".." are never fetched.
 */
package me.teldaren.atlasclient.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import imgui.ImGui;
import imgui.type.ImInt;

import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.cosmetics.cape.AtlasCapeManager;
import me.teldaren.atlasclient.cosmetics.skin.AtlasSkinManager;
import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.menu.CosmeticsPanel;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.RTCSettings;
import me.teldaren.atlasclient.stubs.rtc.ChatServer;

import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CommunityTexturesTest {
    /** One game directory for the class: the mod keeps some file paths from its first start. */
    @TempDir static Path dir;

    private ChatServer server;

    @BeforeEach
    void serve() throws Exception {
        // Each test gets its own server, so fileHits counts only that test's requests.
        server = new ChatServer(0).begin();
        server.putFile("/capes/flame.png", png(64, 32, 0xFFCC2200));
        server.putFile("/capes/ember.gif", gif(0xFFFF8800, 0xFF0044FF, 0xFF00AA00));
        server.putFile("/hdskins/Alex.png", png(128, 128, 0xFF336699));
        TestGame.start(dir);
        RTCSettings settings = RTCManager.getSettings();
        settings.serverUrl = server.url();
        RTCManager.updateSettings(settings);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop(1000);
    }

    @Test
    void previewTexturesArePngAndAnimatedGifFetchedOnceFromTheCommunityServer() throws Exception {
        List<Runnable> uploads = new CopyOnWriteArrayList<>();
        // The render thread, which would upload what reaches it (no GL here): it only collects.
        new class_310() {
            // Collecting the tasks instead of running them keeps every texture loading, so the
            // counts below show how many loads started.
            @Override public void execute(Runnable task) { uploads.add(task); }
        };
        for (int frame = 0; frame < 5; frame++) {
            // 0 means no texture is ready yet. Asking again on each of five frames must not start
            // another download.
            assertEquals(0, CommunityTextureCache.getOrRequest("/capes/flame.png"));
            assertEquals(0, CommunityTextureCache.getOrRequest("/capes/ember.gif"));
        }
        // A path that climbs out of /capes with ".." returns 0 and never produces an upload, which
        // is why two uploads are expected and not three.
        assertEquals(0, CommunityTextureCache.getOrRequest("/capes/../secret.png"));
        await(() -> uploads.size() == 2);
        assertEquals(2, CommunityTextureCache.loadingTextureCount());
        // Five requests per file, one fetch each.
        assertEquals(1, server.fileHits("/capes/flame.png"));
        assertEquals(1, server.fileHits("/capes/ember.gif"));
    }

    @Test
    void capesAndSkinsOfOtherPlayersAreFetchedOnceAndKeptAsGameTextures() throws Exception {
        class_310 mc = class_310.method_1551();
        AtlasCapeManager capes = AtlasCapeManager.getInstance();
        // The cape id "flame" has no extension and is served from /capes/flame.png. "ember.gif"
        // names the animated file.
        capes.onCapeReceived("Alex", "flame");
        capes.onCapeReceived("Steve", "ember.gif");
        AtlasSkinManager.getInstance().requestSkinForPlayer("Alex");
        // The second request for the same player must not fetch again; fileHits below expects one.
        AtlasSkinManager.getInstance().requestSkinForPlayer("Alex");
        await(() -> {
            // method_1574 gives queued work a chance to run on each poll, so the textures can be
            // registered. Asking for "alex" in lower case shows that lookups ignore case.
            mc.method_1574();
            return capes.getCapeTexture("alex") != null && capes.getCapeTexture("Steve") != null && AtlasSkinManager.getInstance().getSkinTexture("Alex") != null;
        });
        class_1043 flame = (class_1043) mc.method_1531().method_4619(capes.getCapeTexture("Alex"));
        assertEquals(64, flame.method_4525().method_4307());
        assertEquals(0xFFCC2200, flame.method_4525().method_61940(3, 3));
        class_1043 ember = (class_1043) mc.method_1531().method_4619(capes.getCapeTexture("Steve"));
        // The animated cape is checked on its first frame, whose colour was the first one passed
        // to gif.
        assertEquals(0xFFFF8800, ember.method_4525().method_61940(0, 0), "the first frame of the animated cape");
        class_2960 skin = AtlasSkinManager.getInstance().getSkinTexture("alex");
        // The HD skin keeps its full 128-pixel size rather than being scaled down.
        assertEquals(128, ((class_1043) mc.method_1531().method_4619(skin)).method_4525().method_4323());
        assertEquals(1, server.fileHits("/hdskins/Alex.png"));

        // A null id removes the cape.
        capes.onCapeReceived("Alex", null);
        assertNull(capes.getCapeTexture("Alex"));
        // A traversal id also clears Alex's cape, while Steve's is untouched.
        capes.onCapeReceived("Alex", "../../etc/passwd");
        assertNull(capes.getCapeTexture("Alex"));
        assertNotNull(capes.getCapeTexture("Steve"));
    }

    /** One ImGui frame of the cosmetics panel with the mouse at (x, y), held or not, and the typed text. */
    private static void frame(float x, float y, boolean down, String typed) {
        ImGui.getIO().addMousePosEvent(x, y);
        ImGui.getIO().addMouseButtonEvent(0, down);
        // Events are queued before newFrame, so ImGui applies them to this frame.
        for (char c : typed.toCharArray()) ImGui.getIO().addInputCharacter(c);
        ImGui.newFrame();
        CosmeticsPanel.getInstance().render();
        ImGui.render();
    }

    private static void click(float x, float y) {
        // Three frames, released, pressed and released, so ImGui sees one press and one release at
        // the same spot.
        frame(x, y, false, "");
        frame(x, y, true, "");
        frame(x, y, false, "");
    }

    @Test
    void aSkinEquippedInTheCosmeticsPanelIsThePreviewedOne() throws Exception {
        server.putFile("/hdskins/Knight.png", png(64, 64, 0xFF884422));
        // Any context left by another test is destroyed, so this one starts with a fresh layout
        // and input state.
        if (ImGui.getCurrentContext().ptr != 0) ImGui.destroyContext();
        ImGui.createContext();
        // With no ini file, ImGui neither loads nor saves window positions, so the panel sits
        // where MenuLayout puts it.
        ImGui.getIO().setIniFilename(null);
        ImGui.getIO().setDisplaySize(1280, 800);
        ImGui.getIO().setDeltaTime(1f / 60f);
        // Building the font atlas is needed before ImGui.newFrame can run without a renderer.
        ImGui.getIO().getFonts().getTexDataAsRGBA32(new ImInt(), new ImInt());
        // The render thread runs what reaches it; with no GL here, the preview's upload to ImGui fails.
        class_310 mc = new class_310() {
            @Override public void execute(Runnable task) {
                try {
                    // Tasks run at once on the calling thread. Only the LinkageError from the
                    // missing GL is ignored, so the skin texture can still be registered.
                    task.run();
                } catch (LinkageError noGl) {
                }
            }
        };
        CosmeticsPanel.toggle(true);
        // The first frame lays out the panel before any click.
        frame(0, 0, false, "");
        // The items column beside the player preview: the section row, the name field, then Equip
        // (below the preview, still loading here).
        float x = MenuLayout.stackedMenuX() + 221f, top = MenuLayout.stackedMainPanelY();
        // Clicking 2 × 118 + 55 pixels into the section row picks the third section, if each
        // button takes 118 pixels.
        click(x + 2 * 118f + 55f, top + 34f);
        click(x + 100f, top + 75f);
        frame(x + 100f, top + 75f, false, "Knight");
        // The name field gets a click and the typed name "Knight" before Equip is clicked.
        click(x + 70f, top + 121f);
        // The texture id is the lower-cased name under skins/ in the atlas-client namespace.
        class_2960 knight = class_2960.method_60655("atlas-client", "skins/knight");
        assertEquals(knight, CosmeticManager.getInstance().getSkinTexture());
        // The equipped texture becomes a class_1043 once the download has been handed to execute
        // and run.
        await(() -> mc.method_1531().method_4619(knight) instanceof class_1043);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 10 s, checking every 20 ms, and fails with "timed out" if the condition
        // never holds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    private static byte[] png(int w, int h, int argb) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Every pixel is one ARGB colour, so a pixel read anywhere tells whether the texture came
        // from this file.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A 64x32 animated GIF, one plain colour per frame, 100 ms each. */
    private static byte[] gif(int... colours) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            // A null argument writes the sequence with no stream metadata; each frame then carries
            // its own metadata.
            writer.prepareWriteSequence(null);
            for (int colour : colours) {
                BufferedImage frame = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 32; y++) for (int x = 0; x < 64; x++) frame.setRGB(x, y, colour);
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                // delayTime is in hundredths of a second, so 10 gives the 100 ms per frame.
                // disposalMethod "none" leaves each frame in place for the next.
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", "10");
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                // The extension node is added to the writer's default frame metadata, which is
                // then applied back before the frame is written.
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame, null, meta), null);
            }
            // Ending the sequence writes the GIF trailer before the stream is closed and the bytes
            // are returned.
            writer.endWriteSequence();
        }
        return out.toByteArray();
    }
}
