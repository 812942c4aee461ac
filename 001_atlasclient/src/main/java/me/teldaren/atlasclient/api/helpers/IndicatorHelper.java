/*
 * Keeps a shared list of UUIDs that a remote presence service reports as marked, and draws an icon
 * and an optional capsule outline beside the name text of matching class_1657 entities. register
 * wires this up. Joining a server posts this client's UUID to enableClient and runs getUsers,
 * leaving posts disableClient and empties the list, and getUsers runs again every 100 in-game
 * ticks. getUsers sends every player-list UUID from a background thread and swaps in the ones
 * answered true, while isRunning keeps only one request open. addBadge reads the list through
 * isUsingClient, and drawNameBorder strokes the outline from two nested loops built by
 * capsuleLoop.
 */
package me.teldaren.atlasclient.api.helpers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.mods.RTCMod;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.friend.FriendManager;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.joml.Matrix4f;

public class IndicatorHelper {

    /**
     * compareAndSet sets this at the start of getUsers, and it is cleared on each early return and
     * in the async finally block. If any path left it true, no later refresh would run.
     */
    private final static AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Written by the getUsers background task and by markAsAtlasClient, and read by isUsingClient
     * on the calling thread. The copy-on-write list lets those reads proceed without locks.
     */
    private final static List<UUID> clientUsers = new CopyOnWriteArrayList<>();
    /**
     * addBadge looks its layer up by the current value of this field, while getBadgeRenderLayer
     * keeps the layer built from the value seen on its first call.
     */
    public static class_2960 badgeIcon = class_2960.method_60655("atlas-client", "textures/logo.png");
    private static final Gson GSON = new Gson();

    /**
     * Filled lazily by addBadge with one layer per texture id, so each layer is created once
     * rather than on every badge draw.
     */
    private static final Map<class_2960, class_1921> RENDER_LAYER_CACHE = new HashMap<>();

    private static class_1921 cachedBadgeLayer = null;

    public static class_1921 getBadgeRenderLayer() {
        if (cachedBadgeLayer == null) {

            cachedBadgeLayer = RenderLayerHelper.entityTranslucent(badgeIcon);
        }
        return cachedBadgeLayer;
    }

    /**
     * Joins lines with "\n" and keeps no trailing newline. A BufferedReader is read without being
     * closed, which leaves closing to the caller. Any other reader is wrapped here and closed
     * together with the wrapper.
     */
    private static String readAll(Reader rd) throws IOException {
        if (rd instanceof BufferedReader) {
            return ((BufferedReader) rd).lines()
                    .collect(Collectors.joining("\n"));
        }
        try (BufferedReader br = new BufferedReader(rd)) {
            return br.lines()
                    .collect(Collectors.joining("\n"));
        }
    }

    // Tooltip for GUI
    public static class_5250 getBadgeTooltip() {
        return class_2561.method_43470("Atlas Client");
    }

    /**
     * Draws the 8x8 badge at the given GUI position.
     */
    public static void drawBadgeInGui(class_332 context, int x, int y) {
        context.method_70845(
                badgeIcon,
                x, y,
                x + 8, y + 8,
                0f, 1f,
                0f, 1f
        );
    }


    public static void addBadge(class_1297 entity, class_4587 matrices,
                                class_4597 vertexConsumers) {
        // Passes null name text, so the five-argument overload builds the text itself. It also
        // passes a fixed light value instead of one from the caller.
        addBadge(entity, null, matrices, vertexConsumers, 15728880);
    }


    public static void drawNameBorder(class_2561 nameText, class_4587 matrices, class_4597 vertexConsumers,
                                       int light, boolean sneaking, String playerName) {
        int nameWidth = Client.mc.field_1772.method_27525(nameText);
        // text renderer line height
        int fontHeight = 9;


        float padX = 1.5f;
        // The box spans the name width plus padX on each side. For a width of 40, x0 = -21.5, x1 =
        // 21.5, y0 = -2.5 and y1 = 9.5, which gives a 43 by 12 box whose rounded ends have radius
        // 6.
        float x0 = (-nameWidth / 2f) - padX;
        float y0 = -padX - 1f;
        float x1 = (nameWidth / 2f) + padX;
        float y1 = fontHeight + padX - 1f;


        // Holds the friend color when the RTCMod friend border is on and the name belongs to a
        // friend. Any exception during that lookup is swallowed and leaves fc null, so the default
        // colour path runs.
        float[] fc = null;
        try {
            RTCMod rtc = Client.modManager() != null ? Client.modManager().getMod(RTCMod.class) : null;
            if (rtc != null && rtc.friendBorder.isEnabled() && playerName != null && !playerName.isEmpty()) {
                if (FriendManager.getInstance().isFriend(playerName)) {

                    fc = rtc.friendBorderColor.getColor().getFloatColor();
                }
            }
        } catch (Exception ignored) {}


        GeneralSettings gs = null;
        try {
            gs = Client.modManager() != null ? Client.modManager().getMod(GeneralSettings.class) : null;
        } catch (Exception ignored) {}


        // Returns without drawing only when no friend color applies and GeneralSettings exists
        // with showAtlasBadgeBorder off. A friend color draws even when that setting is off.
        if (fc == null && gs != null && !gs.showAtlasBadgeBorder.isEnabled()) {
            return;
        }


        // Sneaking names get a fainter outline. In vertexLerp, an alpha of 0.45 becomes 114 and
        // 0.9 becomes 229.
        float alpha = sneaking ? 0.45f : 0.9f;


        float r1, g1, b1, r2, g2, b2;
        // Both branches build a vertical gradient, with the base color at y0 and 65 percent of
        // each channel at y1. For example, a red channel of 1.0 fades to 0.65.
        if (fc != null) {

            r1 = fc[0]; g1 = fc[1]; b1 = fc[2];
            r2 = fc[0] * 0.65f; g2 = fc[1] * 0.65f; b2 = fc[2] * 0.65f;
        } else {

            // Without GeneralSettings a built-in color is used, so the border still draws.
            float[] bc = gs != null ? gs.atlasBadgeBorderColor.getColor().getFloatColor() : new float[]{0.2901961f, 0.5647059f, 0.8862745f};
            r1 = bc[0]; g1 = bc[1]; b1 = bc[2];
            r2 = bc[0] * 0.65f; g2 = bc[1] * 0.65f; b2 = bc[2] * 0.65f;
        }

        // A thickness of 1 insets the inner loop by one unit on each side. segs is the number of
        // steps in each rounded end.
        float t = 1f;
        int segs = 10;

        Matrix4f m = matrices.method_23760().method_23761();
        // Vertices go into the debugFilledBox layer carrying only the point, color and light that
        // vertexLerp writes.
        class_4588 vc = vertexConsumers.getBuffer(RenderLayerHelper.debugFilledBox());
        strokeCapsule(vc, m, x0, y0, x1, y1, t, segs, r1, g1, b1, r2, g2, b2, alpha, light);
    }

    private static void strokeCapsule(class_4588 vc, Matrix4f m,
                                      float x0, float y0, float x1, float y1,
                                      float thickness, int segsPerEnd,
                                      float r1, float g1, float b1,
                                      float r2, float g2, float b2,
                                      float alpha, int light) {
        // The outer and inner loops pair up by index because both come from capsuleLoop with the
        // same segsPerEnd. Each loop has 2 * (segsPerEnd + 1) points while its radius is positive,
        // which is 22 points for segs of 10.
        float[][] outer = capsuleLoop(x0, y0, x1, y1, segsPerEnd);
        // For the 43 by 12 box, the inner box is 41 by 10, so its ends have radius 5.
        float[][] inner = capsuleLoop(x0 + thickness, y0 + thickness, x1 - thickness, y1 - thickness, segsPerEnd);

        int n = outer.length;
        // Clamped above zero because vertexLerp divides by it.
        float height = Math.max(0.001f, (y1 - y0));
        for (int i = 0; i < n; i++) {
            // On the last step j wraps to 0, so the final quad joins the last point back to the
            // first and closes the ring.
            int j = (i + 1) % n;
            emitStrokeQuad(vc, m, outer[i], outer[j], inner[j], inner[i], y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
        }
    }

    private static float[][] capsuleLoop(float x0, float y0, float x1, float y1, int segsPerEnd) {
        float height = (y1 - y0);
        float width = (x1 - x0);
        // The radius is half the shorter side, so a box wider than it is tall gets semicircular
        // ends of radius height / 2. Negative sizes clamp to 0.
        float r = Math.max(0f, Math.min(height, width) / 2f);
        float cy = (y0 + y1) / 2f;
        float cxRight = x1 - r;
        float cxLeft = x0 + r;

        java.util.List<float[]> pts = new java.util.ArrayList<>();

        // The right arc sweeps from -pi/2 through 0 to pi/2, and the left arc from pi/2 through pi
        // to 3pi/2, so the points run once around the shape. The straight top and bottom edges
        // come from joining the end of one arc to the start of the next.
        addArcPts(pts, cxRight, cy, r, -(float)Math.PI/2f, (float)Math.PI/2f, segsPerEnd);
        addArcPts(pts, cxLeft,  cy, r,  (float)Math.PI/2f, (float)(Math.PI*3)/2f, segsPerEnd);
        return pts.toArray(new float[0][]);
    }

    private static void addArcPts(java.util.List<float[]> out, float cx, float cy, float radius, float startAngle, float endAngle, int segs) {
        // A zero radius collapses the arc to its center and adds one point instead of segs + 1.
        if (radius <= 0f) {
            out.add(new float[]{cx, cy});
            return;
        }
        // With segs of 10 over a pi sweep, each step is pi/10. The loop runs up to i == segs, so
        // both ends are included, giving 11 points.
        float step = (endAngle - startAngle) / segs;
        for (int i = 0; i <= segs; i++) {
            float a = startAngle + i * step;
            out.add(new float[]{cx + (float)Math.cos(a) * radius, cy + (float)Math.sin(a) * radius});
        }
    }

    private static void emitStrokeQuad(class_4588 vc, Matrix4f m,
                                       float[] o0, float[] o1, float[] i1, float[] i0,
                                       float y0, float height,
                                       float r1, float g1, float b1,
                                       float r2, float g2, float b2,
                                       float alpha, int light) {
        // Each segment quad is written twice, the second time in reverse order, so it is emitted
        // in both windings.
        vertexLerp(vc, m, o0, y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
        vertexLerp(vc, m, o1, y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
        vertexLerp(vc, m, i1, y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
        vertexLerp(vc, m, i0, y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
        vertexLerp(vc, m, i0, y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
        vertexLerp(vc, m, i1, y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
        vertexLerp(vc, m, o1, y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
        vertexLerp(vc, m, o0, y0, height, r1, g1, b1, r2, g2, b2, alpha, light);
    }

    private static void vertexLerp(class_4588 vc, Matrix4f m, float[] p, float y0, float height,
                                   float r1, float g1, float b1, float r2, float g2, float b2, float alpha, int light) {
        // f is the point's height fraction above y0, clamped to 0..1. For example, a y of 3.5 with
        // y0 = -2.5 and height 12 gives 0.5, so a red channel fading from 1.0 to 0.65 becomes
        // 0.825 * 255 = 210 after truncation.
        float f = (p[1] - y0) / height;
        if (f < 0f) f = 0f; else if (f > 1f) f = 1f;
        int ri = (int)(((r1 + (r2 - r1) * f) * 255f));
        int gi = (int)(((g1 + (g2 - g1) * f) * 255f));
        int bi = (int)(((b1 + (b2 - b1) * f) * 255f));
        int ai = (int)(alpha * 255f);
        vc.method_22918(m, p[0], p[1], 0f)
                .method_1336(ri, gi, bi, ai)
                .method_60803(light);
    }


    public static void addBadge(class_1297 entity, class_2561 nameText, class_4587 matrices,
                                class_4597 vertexConsumers, int light) {

        // Only class_1657 entities whose UUID is in clientUsers get a badge; all others return
        // before any drawing.
        if (!(entity instanceof class_1657)) return;

        if (!isUsingClient(entity.method_5667())) {
            return;
        }


        assert Client.mc.field_1724 != null;

        // Without caller text, the name is rebuilt through class_268.method_1142 from the entity's
        // method_5781 and method_5477 results, so the width below is measured on that text.
        class_2561 displayText = nameText != null ? nameText : class_268.method_1142(entity.method_5781(), entity.method_5477());

        int nameWidth = Client.mc.field_1772.method_27525(displayText);
        float badgeSize = 8;

        // text renderer line height
        int fontHeight = 9;

        // Centers the 8-unit icon in the 9-unit line, since (9 - 8) / 2 = 0.5.
        float badgeY = (fontHeight - badgeSize) / 2f;

        // Places the icon to the left of the centered name with a 2-unit gap. A 40-wide name gives
        // -20 - 8 - 2 = -30.
        float badgeX = -nameWidth / 2f - badgeSize - 2;

        // This call and method_22909 at the end bracket the method_46416 offset, so the offset
        // does not carry into the caller's later use of matrices.
        matrices.method_22903();


        matrices.method_46416(badgeX, badgeY, 0f);

        Matrix4f matrix = matrices.method_23760().method_23761();

        class_1921 layer = RENDER_LAYER_CACHE.computeIfAbsent(badgeIcon, RenderLayerHelper::entityTranslucent);
        class_4588 consumer = vertexConsumers.getBuffer(layer);


        int overlay = class_4608.field_21444;

        // Writes four corners in the order (0,0), (0,8), (8,8), (8,0). Each corner is white at
        // full alpha, with a 0/1 pair that follows its corner.
        consumer.method_22918(matrix, 0f, 0f, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(0f, 0f)
                .method_22922(overlay)
                .method_60803(light)
                .method_22914(0f, 1f, 0f);

        consumer.method_22918(matrix, 0f, badgeSize, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(0f, 1f)
                .method_22922(overlay)
                .method_60803(light)
                .method_22914(0f, 1f, 0f);

        consumer.method_22918(matrix, badgeSize, badgeSize, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(1f, 1f)
                .method_22922(overlay)
                .method_60803(light)
                .method_22914(0f, 1f, 0f);

        consumer.method_22918(matrix, badgeSize, 0f, 0f)
                .method_1336(255, 255, 255, 255)
                .method_22913(1f, 0f)
                .method_22922(overlay)
                .method_60803(light)
                .method_22914(0f, 1f, 0f);

        matrices.method_22909();
    }

    /**
     * Counts only ticks where client.field_1724 is non-null, because the && skips the increment
     * otherwise.
     */
    private static int ticksInGame = 0;

    /**
     * Joins the presence API: this player is announced on joining a server and withdrawn on
     * leaving, and the player list is looked up on joining and every 100 ticks in game.
     */
    public static void register() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            enableClient();
            getUsers();
        });
        // The list is cleared at once, so badges stop on leaving without waiting for a reply.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            disableClient();
            clientUsers.clear();
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 != null && ++ticksInGame % 100 == 0) getUsers();
        });
    }

    /**
     * A UUID already present is skipped. A mark lasts only until the next getUsers reply replaces
     * the list.
     */
    public static void markAsAtlasClient(UUID uuid) {
        if (!clientUsers.contains(uuid)) {
            clientUsers.add(uuid);
        }
    }

    /**
     * A null UUID returns false before the list is looked up.
     */
    public static boolean isUsingClient(UUID u) {
        if (u == null) return false;
        return clientUsers.contains(u);
    }


    public static void getUsers() {
        // A call made while a request is in flight returns at once. It is dropped, not queued, and
        // the next tick-driven call retries.
        if (!isRunning.compareAndSet(false, true)) {
            return;
        }

        class_634 handler = Client.mc.method_1562();
        if (handler == null) {
            // Every early return clears the flag, so later calls are not locked out.
            isRunning.set(false);
            return;
        }

        List<class_640> playerList;
        try {
            // Copied into a new list, so the background task works on a snapshot taken on this
            // thread.
            playerList = new ArrayList<>(handler.method_2880());
        } catch (Exception e) {
            isRunning.set(false);
            return;
        }

        if (playerList.isEmpty()) {
            isRunning.set(false);
            return;
        }

        // The request body maps every UUID string to "false", and the reply is read back using the
        // same keys.
        JsonObject jsonObject = new JsonObject();
        for (class_640 entry : playerList) {
            jsonObject.addProperty(entry.method_2966().getId().toString(), "false");
        }
        String jsonInputString = jsonObject.toString();

        // The request runs on a pool thread, so this method returns before any network work
        // finishes.
        CompletableFuture.runAsync(() -> {
            try {
                URL url = URI.create(RTCManager.getSettings().presenceUrl + "/getPlayers").toURL();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setDoOutput(true);
                // Timeouts of 2 s to connect and 3 s to read limit how long one request keeps
                // isRunning set.
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(3000);

                try (OutputStream outputStream = connection.getOutputStream()) {
                    byte[] input = jsonInputString.getBytes(StandardCharsets.UTF_8);
                    outputStream.write(input, 0, input.length);
                }

                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String response = readAll(br);
                    JsonObject convertedResponse = GSON.fromJson(response, JsonObject.class);

                    List<UUID> newList = new ArrayList<>();
                    for (class_640 entry : playerList) {
                        try {
                            // A missing key throws inside this try, and that entry is skipped.
                            // Only entries the reply answers with exactly "true" are kept.
                            if ("true".equals(convertedResponse.get(entry.method_2966().getId().toString()).getAsString())) {
                                newList.add(entry.method_2966().getId());
                            }
                        } catch (Exception ignored) {}
                    }
                    // The list is replaced only after a parsed reply; any failed request leaves
                    // the previous list in place.
                    clientUsers.clear();
                    clientUsers.addAll(newList);
                }
            } catch (Exception e) {
                // ignore
            } finally {
                isRunning.set(false);
            }
        });
    }

    public static void enableClient() {
        // The UUID is read on the calling thread before the async task starts. When
        // Client.mc.field_1724 is null, nothing is sent.
        if (Client.mc.field_1724 == null) return;
        String uuidStr = Client.mc.field_1724.method_5667().toString();

        CompletableFuture.runAsync(() -> {
            try {
                URL url = URI.create(RTCManager.getSettings().presenceUrl + "/enableClient").toURL();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(3000);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("uuid", uuidStr);
                byte[] input = jsonObject.toString().getBytes(StandardCharsets.UTF_8);

                try (OutputStream os = connection.getOutputStream()) {
                    os.write(input, 0, input.length);
                }

                // Read response
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    // Reading the response completes the exchange. The body is drained and
                    // discarded, and any failure is ignored.
                    while (br.readLine() != null) {
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Mirrors enableClient, posting the same uuid body to a different endpoint.
     */
    public static void disableClient() {
        if (Client.mc.field_1724 == null) return;
        String uuidStr = Client.mc.field_1724.method_5667().toString();

        CompletableFuture.runAsync(() -> {
            try {
                URL url = URI.create(RTCManager.getSettings().presenceUrl + "/disableClient").toURL();
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(3000);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("uuid", uuidStr);
                byte[] input = jsonObject.toString().getBytes(StandardCharsets.UTF_8);

                try (OutputStream os = connection.getOutputStream()) {
                    os.write(input, 0, input.length);
                }

                // Read response
                try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    while (br.readLine() != null) {
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }
}
