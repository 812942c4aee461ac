/*
 * Draws the current selection, and the camera chunk's borders when enabled, as coloured segments
 * into the line layer of the first pipeline whose available() is true. onRender stores the camera
 * position, the vertex consumer and the pose matrix in fields, then dispatches on the selection's
 * shape. Each shape helper breaks its outline into straight segments through box, ring or line.
 * line subtracts the stored camera position so every vertex is camera-relative. The fields are
 * only set during an onRender call, so the helpers depend on running inside it.
 */
package me.teldaren.atlasclient.worldeditcui.event.listeners;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.worldeditcui.WorldEditCUI;
import me.teldaren.atlasclient.worldeditcui.render.PipelineProvider;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Draws the controller's selection on each world render with the first available pipeline.
 */
public class CUIListenerWorldRender {
    /**
     * Packed 0xRRGGBB colours. BOX is used for the cuboid box and the other shapes' outlines,
     * FIRST and SECOND for the two cuboid corner blocks, and CHUNK for the chunk borders.
     */
    private static final int BOX = 0xCC3333, FIRST = 0x33CC33, SECOND = 0x3333CC, CHUNK = 0xFFFF33;
    /**
     * Chords per ring. Each chord costs two vertices.
     */
    private static final int SEGMENTS = 48;

    private final WorldEditCUI controller;
    private final class_310 client;
    private final List<PipelineProvider> pipelines;

    /**
     * Set at the start of each onRender and read by every line call within it.
     */
    private class_4588 out;
    private Matrix4f matrix;
    private double cx, cy, cz;

    public CUIListenerWorldRender(WorldEditCUI controller, class_310 client, List<PipelineProvider> pipelines) {
        this.controller = controller;
        this.client = client;
        this.pipelines = pipelines;
    }

    /** Lines are built relative to the camera, in world units (a block is 1). */
    public void onRender(WorldRenderEvent event) {
        WorldEditCUI.Selection sel = controller.getSelection();
        // There is nothing to draw without a selection or chunk borders, and no drawing without a
        // world or a complete render context.
        if ((sel == null && !controller.isChunkBorders()) || client.field_1687 == null
                || event.camera() == null || event.matrixStack() == null || event.consumers() == null) return;
        // List order sets priority: the first provider reporting available wins, so later entries
        // are fallbacks.
        PipelineProvider pipeline = pipelines.stream().filter(PipelineProvider::available).findFirst().orElse(null);
        if (pipeline == null) return;
        class_243 cam = event.camera().method_19326();
        cx = cam.field_1352;
        cy = cam.field_1351;
        cz = cam.field_1350;
        out = event.consumers().getBuffer(pipeline.lineLayer());
        matrix = event.matrixStack().method_23760().method_23761();
        if (sel != null) {
            switch (sel.shape) {
                case "cuboid" -> cuboid(sel);
                case "polygon2d" -> polygon(sel);
                case "ellipsoid" -> ellipsoid(sel);
                case "cylinder" -> cylinder(sel);
                // An unknown shape draws nothing, but chunk borders are still drawn below.
                default -> { }
            }
        }
        if (controller.isChunkBorders()) chunk();
    }

    /** Each corner block in its colour, and the box spanning both once both are known. */
    private void cuboid(WorldEditCUI.Selection sel) {
        int[] a = sel.points.get(0), b = sel.points.get(1);
        if (a != null) box(a[0], a[1], a[2], a[0] + 1, a[1] + 1, a[2] + 1, FIRST);
        if (b != null) box(b[0], b[1], b[2], b[0] + 1, b[1] + 1, b[2] + 1, SECOND);
        // Corners span whole blocks, so the far side gets +1. For example, a=(0,64,0) and
        // b=(-2,70,5) give a box from (-2,64,0) to (1,71,6).
        if (a != null && b != null) box(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]),
                Math.max(a[0], b[0]) + 1, Math.max(a[1], b[1]) + 1, Math.max(a[2], b[2]) + 1, BOX);
    }

    /** Through the point blocks' centres: a post at each point and the outline at the bottom and top. */
    private void polygon(WorldEditCUI.Selection sel) {
        if (sel.heights == null || sel.points.isEmpty()) return;
        List<int[]> pts = new ArrayList<>(sel.points.values());
        // The top is raised by one to enclose the top block: heights {60, 70} draw from 60 to 71.
        double lo = sel.heights[0], hi = sel.heights[1] + 1;
        for (int i = 0; i < pts.size(); i++) {
            int[] p = pts.get(i), q = pts.get((i + 1) % pts.size());
            line(p[0] + .5, lo, p[1] + .5, p[0] + .5, hi, p[1] + .5, BOX);
            // A single point gets only its post. With two points, the edge back from the second to
            // the first would repeat the first edge, so it is skipped.
            if (pts.size() < 2 || (pts.size() == 2 && i == 1)) continue;
            line(p[0] + .5, lo, p[1] + .5, q[0] + .5, lo, q[1] + .5, BOX);
            line(p[0] + .5, hi, p[1] + .5, q[0] + .5, hi, q[1] + .5, BOX);
        }
    }

    /** The rings around the centre block's centre in the three axis planes. */
    private void ellipsoid(WorldEditCUI.Selection sel) {
        if (sel.centre == null || sel.radii == null) return;
        double x = sel.centre[0] + .5, y = sel.centre[1] + .5, z = sel.centre[2] + .5;
        double[] r = sel.radii;
        // The XZ, XY and YZ rings, each spanned by two of the three radii.
        ring(x, y, z, r[0], 0, 0, 0, 0, r[2]);
        ring(x, y, z, r[0], 0, 0, 0, r[1], 0);
        ring(x, y, z, 0, r[1], 0, 0, 0, r[2]);
    }

    /** The rings at the bottom and top, joined by four posts. */
    private void cylinder(WorldEditCUI.Selection sel) {
        if (sel.centre == null || sel.radii == null) return;
        double x = sel.centre[0] + .5, z = sel.centre[2] + .5, rx = sel.radii[0], rz = sel.radii[2];
        // Without heights the cylinder is one block tall at the centre's y: y 64 draws from 64 to
        // 65.
        double lo = sel.heights != null ? sel.heights[0] : sel.centre[1];
        double hi = (sel.heights != null ? sel.heights[1] : sel.centre[1]) + 1;
        ring(x, lo, z, rx, 0, 0, 0, 0, rz);
        ring(x, hi, z, rx, 0, 0, 0, 0, rz);
        line(x + rx, lo, z, x + rx, hi, z, BOX);
        line(x - rx, lo, z, x - rx, hi, z, BOX);
        line(x, lo, z + rz, x, hi, z + rz, BOX);
        line(x, lo, z - rz, x, hi, z - rz, BOX);
    }

    /** The camera's chunk: its four corner posts and an outline every 8 blocks, 32 blocks up and down. */
    private void chunk() {
        // Floors to the chunk and to an 8-block level. Camera x -3 gives x0 -16, and camera y 70
        // gives y0 64, so posts run from 32 to 96 with outlines at 9 levels.
        double x0 = Math.floor(cx / 16) * 16, z0 = Math.floor(cz / 16) * 16, y0 = Math.floor(cy / 8) * 8;
        for (int i = 0; i < 4; i++) {
            // Bit 0 of i picks the x side and bit 1 the z side, giving the four corners.
            double x = x0 + (i & 1) * 16, z = z0 + (i >> 1) * 16;
            line(x, y0 - 32, z, x, y0 + 32, z, CHUNK);
        }
        for (double y = y0 - 32; y <= y0 + 32; y += 8) {
            line(x0, y, z0, x0 + 16, y, z0, CHUNK);
            line(x0 + 16, y, z0, x0 + 16, y, z0 + 16, CHUNK);
            line(x0 + 16, y, z0 + 16, x0, y, z0 + 16, CHUNK);
            line(x0, y, z0 + 16, x0, y, z0, CHUNK);
        }
    }

    /**
     * Draws all 12 edges. Each loop pass adds one vertical post and one x-direction edge, where
     * i&1 picks bottom or top and i>>1 picks the z side. The second loop then adds the four
     * z-direction edges.
     */
    private void box(double x1, double y1, double z1, double x2, double y2, double z2, int rgb) {
        for (int i = 0; i < 4; i++) {
            double x = (i & 1) == 0 ? x1 : x2, z = (i >> 1) == 0 ? z1 : z2;
            line(x, y1, z, x, y2, z, rgb);
            line(x1, (i & 1) == 0 ? y1 : y2, z, x2, (i & 1) == 0 ? y1 : y2, z, rgb);
        }
        for (double y : new double[]{y1, y2}) {
            line(x1, y, z1, x1, y, z2, rgb);
            line(x2, y, z1, x2, y, z2, rgb);
        }
    }

    /** A closed ring of SEGMENTS chords: centre + u·cos + v·sin. */
    private void ring(double x, double y, double z, double ux, double uy, double uz, double vx, double vy, double vz) {
        for (int i = 0; i < SEGMENTS; i++) {
            // a and b are the angles at the two ends of chord i, so the last chord ends at 2π,
            // where chord 0 starts, closing the ring.
            double a = Math.PI * 2 * i / SEGMENTS, b = Math.PI * 2 * (i + 1) / SEGMENTS;
            line(x + ux * Math.cos(a) + vx * Math.sin(a), y + uy * Math.cos(a) + vy * Math.sin(a), z + uz * Math.cos(a) + vz * Math.sin(a),
                    x + ux * Math.cos(b) + vx * Math.sin(b), y + uy * Math.cos(b) + vy * Math.sin(b), z + uz * Math.cos(b) + vz * Math.sin(b), BOX);
        }
    }

    private void line(double x1, double y1, double z1, double x2, double y2, double z2, int rgb) {
        float dx = (float) (x2 - x1), dy = (float) (y2 - y1), dz = (float) (z2 - z1);
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length segment would divide the normal by zero. Using 1 instead leaves a zero
        // normal.
        if (len == 0f) len = 1f;
        // Splits 0xRRGGBB into bytes: 0xCC3333 gives 204, 51, 51. Alpha is always 255.
        int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        // Both ends carry the segment's unit direction as their normal.
        out.method_22918(matrix, (float) (x1 - cx), (float) (y1 - cy), (float) (z1 - cz)).method_1336(r, g, b, 255).method_22914(dx / len, dy / len, dz / len);
        out.method_22918(matrix, (float) (x2 - cx), (float) (y2 - cy), (float) (z2 - cz)).method_1336(r, g, b, 255).method_22914(dx / len, dy / len, dz / len);
    }
}
