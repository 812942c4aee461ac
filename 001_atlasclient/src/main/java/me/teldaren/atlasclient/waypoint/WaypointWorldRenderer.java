/*
 * Handles a world-render event by drawing, for each waypoint saved for the current server and
 * dimension, a coloured beam and a name label turned to the camera. It returns early when the
 * event has no camera, matrices or consumers, when waypoints are disabled, or when no player or
 * world is loaded. Positions are made relative to the camera before translating. Every push on the
 * matrix stack is matched by a pop, so the stack ends at the depth it started.
 */
package me.teldaren.atlasclient.waypoint;

import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.mixin.CameraAccessor;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Renders waypoints in the world
 */
public final class WaypointWorldRenderer {
    public static void onWorldRender(WorldRenderEvent event) {
        class_4184 camera = event.camera();
        class_4587 matrices = event.matrixStack();
        class_4597 consumers = event.consumers();
        if (camera == null || matrices == null || consumers == null) {
            return;
        }
        if (!WaypointSettings.enabled || Client.mc.field_1724 == null || Client.mc.field_1687 == null) {
            return;
        }
        String currentDimension = Client.mc.field_1687.method_27983().method_29177().toString();
        String currentServer = Client.mc.method_1558() != null ?
                Client.mc.method_1558().field_3761 : "singleplayer";
        List<Waypoint> waypoints = WaypointManager.getWaypointsForServerAndDimension(currentServer, currentDimension);
        if (waypoints.isEmpty()) {
            return;
        }
        class_243 camPos = ((CameraAccessor) camera).atlas$getPos();
        long worldTime = Client.mc.field_1687.method_8532();
        // Without a tick counter, a partial tick of 1 is used.
        float tickDelta = event.tickCounter() != null ? event.tickCounter().method_60637(true) : 1f;
        matrices.method_22903();
        for (Waypoint wp : waypoints) {
            // X and Z get 0.5 to centre on the block, while Y stays at its bottom. Block (10, 64,
            // -3) gives a base of (10.5, 64, -2.5).
            double x = wp.getPos().method_10263() + 0.5;
            double y = wp.getPos().method_10264();
            double z = wp.getPos().method_10260() + 0.5;
            // The matrices are translated by these offsets from the camera rather than by world
            // coordinates.
            double dx = x - camPos.field_1352;
            double dy = y - camPos.field_1351;
            double dz = z - camPos.field_1350;
            matrices.method_22903();
            matrices.method_22904(dx, dy, dz);
            // A colour whose alpha byte is 0 would draw invisibly, so 0.8 is used instead.
            float alpha = wp.getAlpha() <= 0f ? 0.8f : wp.getAlpha();
            WaypointBeamRenderer.renderBeam(matrices, consumers, wp.getRed(), wp.getGreen(), wp.getBlue(), alpha, worldTime, tickDelta);
            // Popped before the label so the label's rotation and scale don't touch the beam. The
            // label then starts from its own translation one block higher.
            matrices.method_22909();
            matrices.method_22903();
            matrices.method_22904(dx, dy + 1.0, dz);
            matrices.method_22907(camera.method_23767());

            float scale = 0.025f;
            // Negative X and Y flip the text so it reads upright. At 0.025, each font pixel is a
            // fortieth of a block.
            matrices.method_22905(-scale, -scale, scale);

            Matrix4f matrix = matrices.method_23760().method_23761();

            int color = 0xFFFFFFFF; // White text

            // X is minus half the text width, centring the name over the beam. An 80-pixel name
            // starts at -40.
            Client.mc.field_1772.method_27522(
                class_2561.method_43470(wp.getName()),
                -Client.mc.field_1772.method_1727(wp.getName()) / 2f,
                0,
                color,
                false,
                matrix,
                consumers,
                class_327.class_6415.field_33993,
                0,
                0xF000F0
            );
            matrices.method_22909();
        }
        // Pops the push made before the loop, restoring the caller's matrix.
        matrices.method_22909();
    }
}
