/*
 * Draws light beams over each class_1542 entity within the LootBeamsMod distance while that mod is
 * enabled. The work is driven by a world render event. Each entity gets eight line spokes that
 * narrow upward into a cone, plus an optional 24-segment ground ring. All of this is written as
 * line vertices through the event's buffer and matrix. The colour comes from the item's text
 * colour when rarity colours are on, or else a fixed blue.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.api.helpers.RenderLayerHelper;
import me.teldaren.atlasclient.mixin.CameraAccessor;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

public final class LootBeamsRenderer {

    /**
     * The class has only static methods and is never instantiated.
     */
    private LootBeamsRenderer() {
    }

    public static void onWorldRender(WorldRenderEvent event) {
        LootBeamsMod mod = Client.modManager().getMod(LootBeamsMod.class);
        if (mod == null || !mod.isEnabled() || Client.mc.field_1724 == null || Client.mc.field_1687 == null) return;

        class_243 cam = ((CameraAccessor) event.camera()).atlas$getPos();
        class_4588 vc = event.consumers().getBuffer(RenderLayerHelper.lines());
        Matrix4f matrix = event.matrixStack().method_23760().method_23761();
        // The distance setting is squared to compare with method_5858(item), so a distance of 32
        // gives 1024.
        double maxSq = mod.distance.getValue() * mod.distance.getValue();

        for (class_1297 ent : Client.mc.field_1687.method_18112()) {
            if (!(ent instanceof class_1542 item) || item.method_6983().method_7960() || Client.mc.field_1724.method_5858(item) > maxSq) continue;
            float[] tint = color(item, mod.rarityColors.isEnabled());
            // Positions are taken relative to the camera position, and y is raised by 0.08.
            double x = item.method_23317() - cam.field_1352;
            double y = item.method_23318() - cam.field_1351 + 0.08;
            double z = item.method_23321() - cam.field_1350;
            float beamHeight = (float) mod.height.getValue();
            float ringRadius = (float) mod.radius.getValue();
            // The eight spokes sit 45 degrees apart. Each runs from the ring radius at the base to
            // 12 percent of it at the top, so a radius of 0.5 narrows to 0.06. Alpha alternates
            // between 0.8 and 0.34.
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI * 2.0 * i / 8.0;
                float alpha = i % 2 == 0 ? 0.8f : 0.34f;
                line(vc, matrix, x + Math.cos(angle) * ringRadius, y, z + Math.sin(angle) * ringRadius,
                    x + Math.cos(angle) * ringRadius * 0.12, y + beamHeight, z + Math.sin(angle) * ringRadius * 0.12, tint, alpha);
            }
            if (mod.groundRing.isEnabled()) {
                // Each segment joins two neighbouring angles, and i = 23 ends at 2π, which closes
                // the ring.
                for (int i = 0; i < 24; i++) {
                    double angle = Math.PI * 2.0 * i / 24.0;
                    double nextAngle = Math.PI * 2.0 * (i + 1) / 24.0;
                    line(vc, matrix, x + Math.cos(angle) * ringRadius, y, z + Math.sin(angle) * ringRadius,
                        x + Math.cos(nextAngle) * ringRadius, y, z + Math.sin(nextAngle) * ringRadius, tint, 0.72f);
                }
            }
        }
    }

    private static float[] color(class_1542 item, boolean rarityColors) {
        // The packed RGB value is split into 0..1 floats, so 0xFFAA00 gives 1.0, about 0.667 and
        // 0.0.
        if (rarityColors && item.method_6983().method_7964().method_10866().method_10973() != null) {
            int rgb = item.method_6983().method_7964().method_10866().method_10973().method_27716();
            return new float[]{((rgb >> 16) & 0xFF) / 255.0f, ((rgb >> 8) & 0xFF) / 255.0f, (rgb & 0xFF) / 255.0f};
        }
        return new float[]{0.30f, 0.68f, 1.0f};
    }

    /**
     * Emits one line as two vertices that share a normal, the unit direction. A zero-length line
     * sets length to 1 to avoid 0/0, which gives a (0,0,0) normal.
     */
    private static void line(class_4588 vertices, Matrix4f matrix, double x1, double y1, double z1,
                             double x2, double y2, double z2, float[] tint, float alpha) {
        float dx = (float) (x2 - x1);
        float dy = (float) (y2 - y1);
        float dz = (float) (z2 - z1);
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length == 0.0f) length = 1.0f;
        vertices.method_22918(matrix, (float) x1, (float) y1, (float) z1).method_22915(tint[0], tint[1], tint[2], alpha).method_22914(dx / length, dy / length, dz / length);
        vertices.method_22918(matrix, (float) x2, (float) y2, (float) z2).method_22915(tint[0], tint[1], tint[2], alpha).method_22914(dx / length, dy / length, dz / length);
    }
}
