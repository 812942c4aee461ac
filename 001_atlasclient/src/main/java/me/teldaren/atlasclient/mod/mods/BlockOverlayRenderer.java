/*
 * Draws the overlay for the block under the crosshair on each world render. It checks the mod and
 * the hit result, resolves the block's outline shape, turns the shape's box into camera-relative
 * corners, then writes a triangle strip for the fill and twelve line segments for the edges into
 * the event's buffers. lastPos and targetSince are shared static state: a change of targeted block
 * restarts the fade, and leaving every block clears lastPos. close resets both.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.api.helpers.RenderLayerHelper;
import me.teldaren.atlasclient.mixin.CameraAccessor;

import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Static helper drawing BlockOverlayMod's outline and fill around the outline shape of the
 * targeted block. The overlay fades in over FADE_MS whenever the target changes.
 */
public final class BlockOverlayRenderer {
    /**
     * Fade length in ms; 60 ms after a new target the alpha is half, and from 120 ms on it is
     * full.
     */
    private static final long FADE_MS = 120;
    /** Corner order of a cube as one 14-vertex triangle strip (bit 0 = x, 1 = y, 2 = z). */
    private static final int[] STRIP = {6, 7, 4, 5, 1, 7, 3, 6, 2, 4, 0, 1, 2, 3};

    /**
     * Block targeted in the previous frame; null after a frame with no accepted block hit, so the
     * next hit counts as a new target.
     */
    private static class_2338 lastPos;
    /**
     * Time in ms of the last target change, from which the fade is measured.
     */
    private static long targetSince;

    private BlockOverlayRenderer() {
    }

    public static void onWorldRender(WorldRenderEvent event) {
        BlockOverlayMod mod = BlockOverlayMod.getInstance();
        // These early returns leave lastPos untouched, so the fade state carries over frames where
        // the mod is off or no world or camera exists.
        if (mod == null || !mod.isEnabled() || Client.mc.field_1687 == null || event.camera() == null) return;
        // The hit must be a class_3965 whose type is field_1332; anything else clears lastPos so
        // that aiming back at a block restarts the fade.
        if (!(Client.mc.field_1765 instanceof class_3965 hit) || Client.mc.field_1765.method_17783() != class_3965.class_240.field_1332) {
            lastPos = null;
            return;
        }
        class_2338 pos = hit.method_17777();
        class_2680 state = Client.mc.field_1687.method_8320(pos);
        // A null state, or one for which method_26215 is true, draws nothing and keeps lastPos as
        // it was.
        if (state == null || state.method_26215()) return;
        class_265 shape = state.method_26218(Client.mc.field_1687, pos);
        // An empty shape has no box to outline or fill.
        if (shape == null || shape.method_1110()) return;
        // equals is called on pos, which is never null here, so a null lastPos safely counts as a
        // change.
        if (!pos.equals(lastPos)) {
            lastPos = pos;
            targetSince = System.currentTimeMillis();
        }
        // Example: 30 ms after a change, fade is 30 / 120 = 0.25; it is capped at 1 once FADE_MS
        // has passed, and it scales only the alpha of each vertex.
        float fade = Math.min(1f, (System.currentTimeMillis() - targetSince) / (float) FADE_MS);

        class_243 cam = ((CameraAccessor) event.camera()).atlas$getPos();
        // Only the single class_238 that method_1107 returns is drawn, as one cuboid.
        class_238 box = shape.method_1107();
        // Grows the box by 0.002 on every side so its faces sit just off the block's own faces and
        // do not fight them for depth.
        double pad = 0.002;
        // Each corner is block position plus box offset minus camera position, because vertices
        // are placed relative to the camera. Example: block x 10, box min x 0 and camera x 9.5
        // give lo[0] = 0.5 - 0.002 = 0.498.
        double[] lo = {pos.method_10263() + box.field_1323 - cam.field_1352 - pad, pos.method_10264() + box.field_1322 - cam.field_1351 - pad, pos.method_10260() + box.field_1321 - cam.field_1350 - pad};
        double[] hi = {pos.method_10263() + box.field_1320 - cam.field_1352 + pad, pos.method_10264() + box.field_1325 - cam.field_1351 + pad, pos.method_10260() + box.field_1324 - cam.field_1350 + pad};
        // Pose matrix of the event's stack; every vertex below is transformed by it.
        Matrix4f m = event.matrixStack().method_23760().method_23761();

        if (mod.fill.isEnabled()) {
            float[] c = mod.fillColor.getColor().getFloatColorWAlpha();
            class_4588 vc = event.consumers().getBuffer(RenderLayerHelper.debugFilledBox());
            // The first and last corners are repeated so the strip stays apart from other strips.
            for (int i = -1; i <= STRIP.length; i++) {
                // i runs from -1 to 14, and the clamp maps -1 to index 0 and 14 to index 13,
                // giving 16 vertices with the first and last corners doubled.
                int k = STRIP[Math.max(0, Math.min(STRIP.length - 1, i))];
                // Each bit of k chooses hi or lo for one axis: corner 5 (binary 101) is (hi x, lo
                // y, hi z).
                vc.method_22918(m, (float) ((k & 1) != 0 ? hi[0] : lo[0]), (float) ((k & 2) != 0 ? hi[1] : lo[1]), (float) ((k & 4) != 0 ? hi[2] : lo[2]))
                        .method_22915(c[0], c[1], c[2], c[3] * fade);
            }
        }
        if (mod.outline.isEnabled()) {
            float[] c = mod.outlineColor.getColor().getFloatColorWAlpha();
            class_4588 vc = event.consumers().getBuffer(RenderLayerHelper.lines());
            // The 12 edges: each joins two corners that differ in exactly one bit.
            for (int a = 0; a < 8; a++) {
                for (int bit = 1; bit <= 4; bit <<= 1) {
                    // Only corners with the bit clear start an edge, so each edge is written once:
                    // 8 corners times 3 bits give 24 pairs, and 12 of them pass.
                    if ((a & bit) != 0) continue;
                    int b = a | bit;
                    // dx, dy and dz form the unit axis along which a and b differ, and
                    // method_22914 receives it for both ends of the segment.
                    float dx = bit == 1 ? 1 : 0, dy = bit == 2 ? 1 : 0, dz = bit == 4 ? 1 : 0;
                    vc.method_22918(m, (float) ((a & 1) != 0 ? hi[0] : lo[0]), (float) ((a & 2) != 0 ? hi[1] : lo[1]), (float) ((a & 4) != 0 ? hi[2] : lo[2]))
                            .method_22915(c[0], c[1], c[2], c[3] * fade).method_22914(dx, dy, dz);
                    vc.method_22918(m, (float) ((b & 1) != 0 ? hi[0] : lo[0]), (float) ((b & 2) != 0 ? hi[1] : lo[1]), (float) ((b & 4) != 0 ? hi[2] : lo[2]))
                            .method_22915(c[0], c[1], c[2], c[3] * fade).method_22914(dx, dy, dz);
                }
            }
        }
    }

    /** Drops the remembered target, so the next overlay fades in afresh. */
    public static void close() {
        lastPos = null;
        // A zero here is never used, because with lastPos null the next hit sets targetSince
        // afresh.
        targetSince = 0L;
    }
}
