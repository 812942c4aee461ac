/*
 * Draws a waypoint's vertical beam as four textured, translucent quads that form a square column
 * 256 blocks tall, starting at the origin of the current top matrix. The caller must already have
 * translated the matrix stack to the beam's base, because only the top matrix is read here. Colour
 * and alpha come in as floats. The texture V coordinate is shifted by world time plus the partial
 * tick, so it changes from frame to frame.
 */
package me.teldaren.atlasclient.waypoint;

import me.teldaren.atlasclient.api.helpers.RenderLayerHelper;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Simple vertical beam renderer for waypoints.
 * Renders a shimmering translucent column similar to block-entity beacons.
 */
public final class WaypointBeamRenderer {
    private static final class_2960 BEAM_TEXTURE = class_2960.method_60655("minecraft", "textures/entity/beacon_beam.png");
    /**
     * Beam height in blocks above the matrix origin. It also sets how much texture the side
     * covers, since V spans a quarter of this value.
     */
    private static final int BEAM_HEIGHT = 256;
    private static final float BEAM_RADIUS = 0.18f;
    /**
     * Packed light value passed to every vertex of the beam.
     */
    private static final int LIGHT = 0xF000F0;

    private WaypointBeamRenderer() {
    }

    public static void renderBeam(class_4587 matrices, class_4597 consumers, float r, float g, float b, float alpha, long worldTime, float tickDelta) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_1921 layer = RenderLayerHelper.entityTranslucent(BEAM_TEXTURE);
        class_4588 buffer = consumers.getBuffer(layer);
        // Time wraps every 200 ticks so the float stays small. tickDelta adds the fraction of the
        // current tick, so the value changes between ticks.
        float time = (float) (worldTime % 200) + tickDelta;
        float vOffset = -time * 0.2f - class_3532.method_22450(-time * 0.1f);
        float v1 = vOffset;
        // V2 sits 256 / 4 = 64 texture units past V1, so the texture repeats along the column.
        float v2 = vOffset + (BEAM_HEIGHT / 4f);
        // The top vertices get a fifth of the base alpha, so the column fades toward its top. With
        // alpha 0.8, the top is 0.16.
        float topAlpha = alpha * 0.2f;
        float brightness = 1f;
        // Consecutive angles are a quarter turn apart, so the four passes give the four sides of a
        // square column whose corners lie BEAM_RADIUS from the axis.
        for (int i = 0; i < 4; i++) {
            float angle1 = (float) (Math.PI / 2 * i);
            float angle2 = (float) (Math.PI / 2 * (i + 1));
            float x1 = class_3532.method_15362(angle1) * BEAM_RADIUS;
            float z1 = class_3532.method_15374(angle1) * BEAM_RADIUS;
            float x2 = class_3532.method_15362(angle2) * BEAM_RADIUS;
            float z2 = class_3532.method_15374(angle2) * BEAM_RADIUS;
            // Corners are emitted as top at x1, bottom at x1, bottom at x2, then top at x2. U runs
            // from 0 to 1 across the side, and V runs from v1 at the base to v2 at the top.
            buffer.method_22918(matrix, x1, BEAM_HEIGHT, z1)
                    .method_22915(r * brightness, g * brightness, b * brightness, topAlpha)
                    .method_22913(0.0f, v2)
                    .method_22922(0)
                    .method_60803(LIGHT)
                    .method_22914(0.0f, 1.0f, 0.0f);
            buffer.method_22918(matrix, x1, 0.0f, z1)
                    .method_22915(r * brightness, g * brightness, b * brightness, alpha)
                    .method_22913(0.0f, v1)
                    .method_22922(0)
                    .method_60803(LIGHT)
                    .method_22914(0.0f, 1.0f, 0.0f);
            buffer.method_22918(matrix, x2, 0.0f, z2)
                    .method_22915(r * brightness, g * brightness, b * brightness, alpha)
                    .method_22913(1.0f, v1)
                    .method_22922(0)
                    .method_60803(LIGHT)
                    .method_22914(0.0f, 1.0f, 0.0f);
            buffer.method_22918(matrix, x2, BEAM_HEIGHT, z2)
                    .method_22915(r * brightness, g * brightness, b * brightness, topAlpha)
                    .method_22913(1.0f, v2)
                    .method_22922(0)
                    .method_60803(LIGHT)
                    .method_22914(0.0f, 1.0f, 0.0f);
        }
    }
}
