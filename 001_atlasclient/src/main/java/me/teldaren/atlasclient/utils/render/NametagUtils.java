package me.teldaren.atlasclient.utils.render;

import me.teldaren.atlasclient.Client;

import net.minecraft.class_1041;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;
import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector4f;

/**
 * Projects world points to the screen for labels drawn on the 2D layer. to2D turns a world point
 * into framebuffer pixels; begin/end put a DrawContext's origin there, at the scale to2D chose, in
 * GUI pixels.
 */
public final class NametagUtils {
    private static final Matrix4f view = new Matrix4f();
    private static final Vector4f clip = new Vector4f();
    private static final Vector3d camera = new Vector3d();
    /** Scale chosen by the last successful to2D. */
    private static double scale = 1.0;

    private NametagUtils() {}

    /** Takes the frame's view (camera rotation) matrix and the camera position. */
    public static void onRender(Matrix4f viewMatrix) {
        view.set(viewMatrix);
        if (Client.mc.field_1773 == null || Client.mc.field_1773.method_19418() == null) return;
        class_243 c = Client.mc.field_1773.method_19418().method_19326();
        camera.set(c.field_1352, c.field_1351, c.field_1350);
    }

    /** The entity's position interpolated between the last tick and this one. */
    public static void set(Vector3d out, class_1297 entity, float tickDelta) {
        out.set(entity.field_6014 + (entity.method_23317() - entity.field_6014) * tickDelta,
                entity.field_6036 + (entity.method_23318() - entity.field_6036) * tickDelta,
                entity.field_5969 + (entity.method_23321() - entity.field_5969) * tickDelta);
    }

    /**
     * Replaces pos with its framebuffer position (x, y; z = 0). False, leaving pos unchanged, when
     * the point is behind the camera or off the screen. With distanceScaling the label shrinks
     * beyond 8 blocks, down to 35% of scale.
     */
    public static boolean to2D(Vector3d pos, double scale, boolean distanceScaling) {
        double dx = pos.x - camera.x, dy = pos.y - camera.y, dz = pos.z - camera.z;
        clip.set((float) dx, (float) dy, (float) dz, 1f);
        view.transform(clip);
        RenderUtils.projection.transform(clip);
        if (clip.w <= 0f) return false;
        class_1041 window = Client.mc.method_22683();
        int fw = window.method_4489(), fh = window.method_4506();
        double sx = (clip.x / clip.w * 0.5 + 0.5) * fw;
        double sy = (0.5 - clip.y / clip.w * 0.5) * fh;
        if (sx < 0 || sy < 0 || sx > fw || sy > fh) return false;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        NametagUtils.scale = distanceScaling ? scale * Math.max(0.35, Math.min(1.0, 8.0 / dist)) : scale;
        pos.set(sx, sy, 0);
        return true;
    }

    /** Pushes the matrix stack and moves its origin to pos (from to2D), scaled for the label. */
    public static void begin(Vector3d pos, class_332 ctx) {
        double gui = Client.mc.method_22683().method_4495();
        Matrix3x2fStack m = ctx.method_51448();
        m.pushMatrix();
        m.translate((float) (pos.x / gui), (float) (pos.y / gui));
        m.scale((float) scale, (float) scale);
    }

    public static void end(class_332 ctx) {
        ctx.method_51448().popMatrix();
    }
}
