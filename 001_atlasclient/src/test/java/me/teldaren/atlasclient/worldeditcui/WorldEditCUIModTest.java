/*
 * Sends WorldEdit CUI messages to the mod and checks the selection they build. The line segments
 * come from a vertex consumer that records every pair of vertex positions as a segment. The first
 * test goes through the client networking path: handshake, receive, render and disconnect. The
 * second parses messages straight into a CUIListenerChannel and checks that malformed ones leave
 * the selection as it was.
 */
package me.teldaren.atlasclient.worldeditcui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.worldeditcui.event.listeners.CUIListenerChannel;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldEditCUIModTest {
    /** The line segments drawn, each {x1, y1, z1, x2, y2, z2}. */
    private static List<float[]> render() {
        // Each time six coordinates have been collected, they are saved as one segment and the
        // collector starts over, so vertices are paired in the order they are sent.
        List<float[]> lines = new ArrayList<>();
        List<Float> v = new ArrayList<>();
        class_4588 buffer = new class_4588() {
            @Override public class_4588 method_22912(float x, float y, float z) {
                v.add(x); v.add(y); v.add(z);
                // Only positions are recorded; colour, texture, overlay, light and normal calls
                // return the consumer unchanged.
                if (v.size() == 6) {
                    lines.add(new float[]{v.get(0), v.get(1), v.get(2), v.get(3), v.get(4), v.get(5)});
                    v.clear();
                }
                return this;
            }
            @Override public class_4588 method_1336(int r, int g, int b, int a) { return this; }
            @Override public class_4588 method_22913(float u, float v) { return this; }
            @Override public class_4588 method_60796(int u, int v) { return this; }
            @Override public class_4588 method_22921(int u, int v) { return this; }
            @Override public class_4588 method_22914(float x, float y, float z) { return this; }
        };
        // Every render layer gets the same recording buffer, so segments from all layers end up in
        // one list.
        Client.EVENTBUS.post(WorldRenderEvent.get(new class_4184(), new class_4587(), layer -> buffer, null, Client.mc.field_1687));
        return lines;
    }

    private static void receive(String data) {
        // The payload carries the message as UTF-8 bytes, the same way it would arrive from the
        // server.
        ClientPlayNetworking.receive(new AtlasCUINetworking.CUIReceivePayload(data.getBytes(StandardCharsets.UTF_8)),
                new ClientPlayNetworking.Context(Client.mc, Client.mc.field_1724, null));
    }

    private static boolean has(List<float[]> lines, float... segment) {
        // Floats are compared exactly, and the order within a segment matters, so (a, b) and (b,
        // a) are different segments.
        return lines.stream().anyMatch(l -> java.util.Arrays.equals(l, segment));
    }

    @Test
    void cuiMessagesMakeTheSelectionThatIsDrawnAndClearEmptiesIt(@TempDir Path dir) {
        TestGame.start(dir);
        WorldEditCUIMod mod = Client.modManager().getMod(WorldEditCUIMod.class);
        mod.enable();
        Client.mc.field_1687 = new class_638(class_1937.field_25179);
        Client.mc.field_1724 = new class_746(Client.mc, Client.mc.field_1687, new class_634());
        List<String> sent = new ArrayList<>();
        // Only handshake payloads are expected, and each one is decoded back to text.
        ClientPlayNetworking.connect(p -> sent.add(new String(((AtlasCUINetworking.CUIHandshakePayload) p).data(), StandardCharsets.UTF_8)),
                List.of(AtlasCUINetworking.CUIHandshakePayload.ID));
        assertTrue(render().isEmpty());
        // Connecting sends one handshake with protocol "v|4", and nothing is drawn before any
        // selection exists.
        assertEquals(List.of("v|4"), sent);

        receive("s|cuboid");
        receive("p|0|0|64|0|1");
        // The points are (0, 64, 0) and (2, 66, 3). The box reaches one block past the larger
        // corner on each axis: x 0 to 3, y 64 to 67 and z 0 to 4.
        receive("p|1|2|66|3|36");
        List<float[]> cuboid = render();
        // The cuboid gives 36 segments, and two of them, an x edge and a vertical edge, are
        // checked by value.
        assertEquals(36, cuboid.size());
        assertTrue(has(cuboid, 0, 64, 0, 3, 64, 0) && has(cuboid, 3, 64, 4, 3, 67, 4));

        receive("s|polygon2d");
        receive("p2|0|0|0|1");
        receive("p2|1|4|0|2");
        receive("p2|2|4|4|3");
        receive("mm|60|62");
        // The x field "four" is not a number, so this point is ignored and the polygon keeps three
        // corners.
        receive("p2|3|four|4|4");
        List<float[]> polygon = render();
        // Three corners give 9 segments: 3 vertical posts and 3 edges on each of the bottom and
        // top rings.
        assertEquals(9, polygon.size());
        // Corners are drawn at block centres (+0.5), and heights run from 60 up to 62 + 1 = 63;
        // the top edge from (4.5, 4.5) back to (0.5, 0.5) closes the ring.
        assertTrue(has(polygon, 0.5f, 60, 0.5f, 0.5f, 63, 0.5f) && has(polygon, 4.5f, 63, 4.5f, 0.5f, 63, 0.5f));

        ClientPlayNetworking.disconnect();
        // The disconnect event clears the selection, so nothing is drawn afterward.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, Client.mc);
        assertNull(mod.getController().getSelection());
        assertTrue(render().isEmpty());
    }

    @Test
    void messagesFillTheirShapeAndMalformedOnesChangeNothing() {
        WorldEditCUI cui = new WorldEditCUI();
        CUIListenerChannel channel = new CUIListenerChannel(cui);
        // The list mixes valid ellipsoid messages with bad ones: a point before any shape, an
        // empty shape, a wrong index, a non-number, a negative radius, too few fields and an
        // unknown type. Only the valid centre and radii survive.
        for (String m : List.of("p|0|1|2|3|1", "s|", "s|ellipsoid", "e|0|10|64|-3", "e|1|4.5|3.0|2.5", "e|2|1|1|1",
                "e|1|4|x|2", "e|1|-1|2|2", "m|e|0|0|0|0", "e|0|1|2", "unknown|1"))
            channel.onMessage(AtlasCUINetworking.parseMessage(m));
        WorldEditCUI.Selection ellipsoid = cui.getSelection();
        assertEquals("ellipsoid", ellipsoid.shape);
        assertArrayEquals(new int[]{10, 64, -3}, ellipsoid.centre);
        assertArrayEquals(new double[]{4.5, 3.0, 2.5}, ellipsoid.radii);
        assertTrue(ellipsoid.points.isEmpty());

        for (String m : List.of("s|cylinder", "cyl|5|70|5|3.5|2", "cyl|5|70|5|3.5", "mm|68|80"))
            channel.onMessage(AtlasCUINetworking.parseMessage(m));
        WorldEditCUI.Selection cylinder = cui.getSelection();
        assertArrayEquals(new int[]{5, 70, 5}, cylinder.centre);
        // A cylinder message sets the x and z radii from its last two numbers and leaves y at 0;
        // the four-number message that follows is ignored.
        assertArrayEquals(new double[]{3.5, 0, 2}, cylinder.radii);
        assertArrayEquals(new int[]{68, 80}, cylinder.heights);
    }
}
