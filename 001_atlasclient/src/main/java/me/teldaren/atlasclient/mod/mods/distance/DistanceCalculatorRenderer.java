/*
 * Draws the Distance Calculator's world overlay each frame from the shared DistanceCalculatorState
 * singleton: a colored wireframe box and a text label for each stored position and, when both
 * exist, a line between them plus a box and distance label at their midpoint. onWorldRender is the
 * only public entry; it reads the state and calls drawBlockBox, drawLine and drawLabel, which emit
 * geometry through the private line helper or the client font. Each helper subtracts the camera
 * position from world coordinates itself and wraps its work in a matching
 * method_22903/method_22909 pair, so the caller's stack depth is unchanged.
 */
package me.teldaren.atlasclient.mod.mods.distance;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.api.helpers.RenderLayerHelper;
import me.teldaren.atlasclient.mixin.CameraAccessor;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Renders world markers (block outlines), labels and the bearing line for the
 * Distance Calculator mod.
 */

public final class DistanceCalculatorRenderer {

	private DistanceCalculatorRenderer() {
	}

	// -----------------------------------------------------------------------
	// Entry point — called from WorldRenderEvent
	// -----------------------------------------------------------------------

	public static void onWorldRender(WorldRenderEvent event) {
		class_4184 camera = event.camera();
		class_4587 matrices = event.matrixStack();
		class_4597 consumers = event.consumers();

		// Any missing event piece, or a null field_1724 or field_1687 on the client, ends this
		// frame's drawing before anything is pushed.
		if (camera == null || matrices == null || consumers == null)
			return;
		if (Client.mc.field_1724 == null || Client.mc.field_1687 == null)
			return;

		// Nothing is drawn while the state is hidden or while neither position is set; with only
		// one set, only that position's box and label appear.
		DistanceCalculatorState state = DistanceCalculatorState.getInstance();
		if (!state.isVisible())
			return;

		class_2338 pos1 = state.getPos1();
		class_2338 pos2 = state.getPos2();

		if (pos1 == null && pos2 == null)
			return;

		// Camera world position — all coordinates are expressed RELATIVE to this
		class_243 cam = ((CameraAccessor) camera).atlas$getPos();

		// This outer push is paired with the pop at the end, and every early return comes before
		// it, so no path leaves the stack unbalanced.
		matrices.method_22903();

		// --- Pos1 outline + label ---
		if (pos1 != null) {
			drawBlockBox(matrices, consumers, cam, pos1, 0.0f, 1.0f, 0.3f, 0.85f);
			drawLabel(matrices, consumers, camera, cam, pos1,
					"Pos1 (" + pos1.method_10263() + "," + pos1.method_10264() + "," + pos1.method_10260() + ")",
					0x55FF77);
		}

		// --- Pos2 outline + label ---
		if (pos2 != null) {
			drawBlockBox(matrices, consumers, cam, pos2, 1.0f, 0.25f, 0.25f, 0.85f);
			drawLabel(matrices, consumers, camera, cam, pos2,
					"Pos2 (" + pos2.method_10263() + "," + pos2.method_10264() + "," + pos2.method_10260() + ")",
					0xFF5555);
		}

		// --- Bearing line between pos1 and pos2 ---
		if (pos1 != null && pos2 != null) {
			// Both endpoints come from method_24953 of each position, and the same values feed the
			// line, the midpoint and both distances below.
			class_243 c1 = class_243.method_24953(pos1);
			class_243 c2 = class_243.method_24953(pos2);
			drawLine(matrices, consumers, cam, c1, c2, 1.0f, 0.85f, 0.0f, 0.9f);

			// Midpoint block marker
			double mx = (c1.field_1352 + c2.field_1352) / 2.0;
			double my = (c1.field_1351 + c2.field_1351) / 2.0;
			double mz = (c1.field_1350 + c2.field_1350) / 2.0;
			// The midpoint is computed in doubles and then turned into a class_2338 by
			// method_49637, so the box and label mark one block position, not the exact middle
			// point.
			class_2338 midBlock = class_2338.method_49637(mx, my, mz);
			drawBlockBox(matrices, consumers, cam, midBlock, 0.0f, 0.85f, 1.0f, 0.85f);

			// Distance label at midpoint
			double dist3d = c1.method_1022(c2);
			// distH uses only the field_1352 and field_1350 differences: if they are 3 and 4,
			// distH is 5.0 and the label ends with "H:5.0".
			double distH = Math.sqrt(Math.pow(c2.field_1352 - c1.field_1352, 2) + Math.pow(c2.field_1350 - c1.field_1350, 2));
			String midLabel = String.format("Mid  |  %.1fm", dist3d) + "  /  H:" + String.format("%.1f", distH);
			drawLabel(matrices, consumers, camera, cam, midBlock, midLabel, 0x00D4FF);
		}

		matrices.method_22909();
	}

	// -----------------------------------------------------------------------
	// Block outline renderer
	// -----------------------------------------------------------------------
	/**
	 * Renders a wireframe box around the given block position, in coordinates
	 * relative to the camera. The box is slightly expanded (0.002 each side) to
	 * avoid z-fighting with the block surface.
	 */
	private static void drawBlockBox(class_4587 matrices, class_4597 consumers,
			class_243 cam, class_2338 pos,
			float r, float g, float b, float a) {
		// World relative coords of the 8 corners
		final double pad = 0.002;
		// Corners are camera-relative and pushed out by pad: a block at 10 with the camera at 10.5
		// gives ox = 10 - 10.5 - 0.002 = -0.502 and ex = -0.502 + 1.004 = 0.502.
		final double ox = pos.method_10263() - cam.field_1352 - pad;
		final double oy = pos.method_10264() - cam.field_1351 - pad;
		final double oz = pos.method_10260() - cam.field_1350 - pad;
		final double ex = ox + (1.0 + pad * 2);
		final double ey = oy + (1.0 + pad * 2);
		final double ez = oz + (1.0 + pad * 2);

		class_4588 vc;
		// The matrix m is read once after the push and reused for all twelve edges, all of which
		// go to the one buffer from RenderLayerHelper.lines().
		matrices.method_22903();
		Matrix4f m = matrices.method_23760().method_23761();

		vc = consumers.getBuffer(RenderLayerHelper.lines());

		// Bottom face (y = oy)
		line(vc, m, ox, oy, oz, ex, oy, oz, r, g, b, a);
		line(vc, m, ex, oy, oz, ex, oy, ez, r, g, b, a);
		line(vc, m, ex, oy, ez, ox, oy, ez, r, g, b, a);
		line(vc, m, ox, oy, ez, ox, oy, oz, r, g, b, a);

		// Top face (y = ey)
		line(vc, m, ox, ey, oz, ex, ey, oz, r, g, b, a);
		line(vc, m, ex, ey, oz, ex, ey, ez, r, g, b, a);
		line(vc, m, ex, ey, ez, ox, ey, ez, r, g, b, a);
		line(vc, m, ox, ey, ez, ox, ey, oz, r, g, b, a);

		// Vertical pillars
		line(vc, m, ox, oy, oz, ox, ey, oz, r, g, b, a);
		line(vc, m, ex, oy, oz, ex, ey, oz, r, g, b, a);
		line(vc, m, ex, oy, ez, ex, ey, ez, r, g, b, a);
		line(vc, m, ox, oy, ez, ox, ey, ez, r, g, b, a);

		matrices.method_22909();
	}

	// -----------------------------------------------------------------------
	// Line segment (used for bearing line)
	// -----------------------------------------------------------------------
	private static void drawLine(class_4587 matrices, class_4597 consumers,
			class_243 cam, class_243 from, class_243 to,
			float r, float g, float b, float a) {
		matrices.method_22903();
		Matrix4f m = matrices.method_23760().method_23761();
		class_4588 vc = consumers.getBuffer(RenderLayerHelper.lines());
		// Endpoints are turned into camera-relative offsets here, the same way drawBlockBox treats
		// corners, before one segment is emitted.
		double fx = from.field_1352 - cam.field_1352, fy = from.field_1351 - cam.field_1351, fz = from.field_1350 - cam.field_1350;
		double tx = to.field_1352 - cam.field_1352, ty = to.field_1351 - cam.field_1351, tz = to.field_1350 - cam.field_1350;
		line(vc, m, fx, fy, fz, tx, ty, tz, r, g, b, a);
		matrices.method_22909();
	}

	// -----------------------------------------------------------------------
	// Screen-facing floating label
	// -----------------------------------------------------------------------
	private static void drawLabel(class_4587 matrices, class_4597 consumers,
			class_4184 camera, class_243 cam,
			class_2338 pos, String text, int color) {
		matrices.method_22903();

		// Translate to center of block, slightly above
		double dx = (pos.method_10263() + 0.5) - cam.field_1352;
		double dy = (pos.method_10264() + 1.6) - cam.field_1351;
		double dz = (pos.method_10260() + 0.5) - cam.field_1350;
		matrices.method_22904(dx, dy, dz);

		// Billboard toward camera
		matrices.method_22907(camera.method_23767());

		// Scale down for readability
		float scale = 0.025f;
		// The first two factors are negated, flipping those axes of the text; 0.025 shrinks font
		// units by a factor of 40.
		matrices.method_22905(-scale, -scale, scale);

		Matrix4f matrix = matrices.method_23760().method_23761();
		// Drawing at x = -halfWidth centers the text on the anchor: a 60-unit-wide string spans
		// -30 to +30.
		int halfWidth = Client.mc.field_1772.method_1727(text) / 2;

		Client.mc.field_1772.method_27522(
				class_2561.method_43470(text),
				-halfWidth, 0,
				color,
				false, // no shadow
				matrix,
				consumers,
				class_327.class_6415.field_33994,
				0x44000000, // translucent background
				0xF000F0 // full brightness light
		);

		matrices.method_22909();
	}

	// -----------------------------------------------------------------------
	// Low-level vertex emitter — normals point along the line direction
	// -----------------------------------------------------------------------
	private static void line(class_4588 vc, Matrix4f m,
			double x1, double y1, double z1,
			double x2, double y2, double z2,
			float r, float g, float b, float a) {
		float dx = (float) (x2 - x1), dy = (float) (y2 - y1), dz = (float) (z2 - z1);
		float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		// A zero-length segment would divide by zero; using 1 leaves the normal at (0, 0, 0)
		// instead of NaN.
		if (len == 0)
			len = 1;
		// Both vertices share the unit direction as their normal: a segment of (3, 0, 4) has
		// length 5 and normal (0.6, 0, 0.8).
		float nx = dx / len, ny = dy / len, nz = dz / len;
		vc.method_22918(m, (float) x1, (float) y1, (float) z1)
				.method_22915(r, g, b, a)
				.method_22914(nx, ny, nz);
		vc.method_22918(m, (float) x2, (float) y2, (float) z2)
				.method_22915(r, g, b, a)
				.method_22914(nx, ny, nz);
	}
}
