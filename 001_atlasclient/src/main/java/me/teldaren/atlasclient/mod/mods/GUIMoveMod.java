/*
 * Lets bound movement keys keep working while a screen is open. Key and mouse-button events are
 * matched against the movement bindings and copied onto their held state. A post-tick handler
 * polls the arrow keys to turn the player. Each handler first returns through skip() when no
 * screen is open or the screen is one of five excluded classes. It then checks shouldProcess(),
 * which filters by the screens mode and by whether the screen's class name contains "imgui".
 * onDisable releases the bindings so none stay held after the mod is turned off.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.events.MouseButtonEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mixin.KeyBindingAccessor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_304;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_463;
import net.minecraft.class_471;
import net.minecraft.class_497;
import net.minecraft.class_498;

import org.lwjgl.glfw.GLFW;

public class GUIMoveMod extends Mod {
	/**
	 * Set by the constructor, so getInstance() returns null until a GUIMoveMod has been built, and
	 * the most recently built one after that.
	 */
	private static GUIMoveMod instance;

	// ===== Settings =====
	public final ModeSetting screens = new ModeSetting("setting.guimove.screens", this,
			"mode.guimove.inventory",
			"mode.guimove.gui",
			"mode.guimove.inventory",
			"mode.guimove.both"
	);

	public final BooleanSetting jump = new BooleanSetting("setting.guimove.jump", this, true);
	public final BooleanSetting sneak = new BooleanSetting("setting.guimove.sneak", this, true);
	public final BooleanSetting sprint = new BooleanSetting("setting.guimove.sprint", this, true);
	public final BooleanSetting arrowsRotate = new BooleanSetting("setting.guimove.arrows_rotate", this, true);
	/**
	 * Default 4.0 within 0..10 in 0.5 steps; onTick halves it, so the default turns 2 degrees per
	 * tick and the maximum turns 5.
	 */
	public final NumberSetting rotateSpeed = new NumberSetting("setting.guimove.rotate_speed", this,
			4.0, 0.0, 10.0, 0.5);

	public GUIMoveMod() {
		super("mod.guimove.name", "mod.guimove.desc", "\uf0b2");
		this.nameKey = "mod.guimove.name";
		this.descKey = "mod.guimove.desc";
		instance = this;
	}

	public static GUIMoveMod getInstance() {
		return instance;
	}

	@Override
	public void onDisable() {
		// Ensure movement keys are released when mod is disabled
		mc.field_1690.field_1894.method_23481(false);
		mc.field_1690.field_1881.method_23481(false);
		mc.field_1690.field_1913.method_23481(false);
		mc.field_1690.field_1849.method_23481(false);

		// The three optional bindings are cleared only if their setting is on, matching the cases
		// the event handlers mirror; a binding whose setting is off keeps whatever state it
		// already had.
		if (jump.isEnabled()) {
			mc.field_1690.field_1903.method_23481(false);
		}
		if (sneak.isEnabled()) {
			mc.field_1690.field_1832.method_23481(false);
		}
		if (sprint.isEnabled()) {
			mc.field_1690.field_1867.method_23481(false);
		}
	}

	public boolean disableSpace() {
		// True only while the mod and the jump setting are on and method_1434 reports true for the
		// jump-gated binding.
		return isEnabled() && jump.isEnabled() && mc.field_1690.field_1903.method_1434();
	}

	public boolean disableArrows() {
		// Depends only on the two settings, not on which screen is open.
		return isEnabled() && arrowsRotate.isEnabled();
	}

	// ============================================================
	// Events
	// ============================================================
	@EventHandler
	private void onKey(KeyPressEvent event) {
		// Events already consumed by the GUI are not mirrored, so typing into a focused widget
		// does not move the player.
		if (event.guiCaptured) return; // GUI captured it, skipping
		if (skip()) return;
		if (!shouldProcess()) return;

		// pass ignores any binding whose bound key differs from event.key, so only matching
		// bindings change; a key bound to two of these actions drives both.
		pass(mc.field_1690.field_1894, event.key, event.action, false);
		pass(mc.field_1690.field_1881, event.key, event.action, false);
		pass(mc.field_1690.field_1913, event.key, event.action, false);
		pass(mc.field_1690.field_1849, event.key, event.action, false);

		if (jump.isEnabled()) pass(mc.field_1690.field_1903, event.key, event.action, false);
		if (sneak.isEnabled()) pass(mc.field_1690.field_1832, event.key, event.action, false);
		if (sprint.isEnabled()) pass(mc.field_1690.field_1867, event.key, event.action, false);
	}

	@EventHandler
	private void onMouseButton(MouseButtonEvent event) {
		// Unlike onKey there is no guiCaptured check; codes are passed with mouse=true so they are
		// looked up as mouse buttons, not keyboard keys.
		if (skip()) return;
		if (!shouldProcess()) return;

		pass(mc.field_1690.field_1894, event.button, event.action, true);
		pass(mc.field_1690.field_1881, event.button, event.action, true);
		pass(mc.field_1690.field_1913, event.button, event.action, true);
		pass(mc.field_1690.field_1849, event.button, event.action, true);

		if (jump.isEnabled()) pass(mc.field_1690.field_1903, event.button, event.action, true);
		if (sneak.isEnabled()) pass(mc.field_1690.field_1832, event.button, event.action, true);
		if (sprint.isEnabled()) pass(mc.field_1690.field_1867, event.button, event.action, true);
	}

	@EventHandler
	private void onTick(TickEvent.Post event) {
		if (skip()) return;
		// Without a player there is no yaw or pitch to read or write.
		if (mc.field_1724 == null) return;
		if (!shouldProcess()) return;

		// Arrow key rotation
		if (arrowsRotate.isEnabled()) {
			float rotationDelta = (float) (rotateSpeed.getValue() * 0.5);
			float yaw = mc.field_1724.method_36454();
			float pitch = mc.field_1724.method_36455();

			// Polled rather than event-driven, so a held arrow keeps turning every tick, and
			// holding left and right together cancels out.
			if (isKeyPressed(GLFW.GLFW_KEY_LEFT)) yaw -= rotationDelta;
			if (isKeyPressed(GLFW.GLFW_KEY_RIGHT)) yaw += rotationDelta;
			if (isKeyPressed(GLFW.GLFW_KEY_UP)) pitch -= rotationDelta;
			if (isKeyPressed(GLFW.GLFW_KEY_DOWN)) pitch += rotationDelta;

			// Yaw is left unbounded but pitch is kept within -90..90; for example, pitch 89 with
			// down held at the default speed becomes 91 and is clamped to 90.
			pitch = class_3532.method_15363(pitch, -90.0F, 90.0F);

			mc.field_1724.method_36456(yaw);
			mc.field_1724.method_36457(pitch);
		}
	}

	// ============================================================
	// Helpers
	// ============================================================
	private boolean shouldProcess() {
		// Matched by class-name text, so any screen whose fully qualified class name contains the
		// lowercase substring counts as an ImGui screen.
		boolean isImGuiScreen = mc.field_1755 != null &&
				mc.field_1755.getClass().getName().contains("imgui");

		// GUI only mode: don't process when not in ImGui GUI
		if (screens.is("mode.guimove.gui") && !isImGuiScreen) {
			return false;
		}

		// Inventory only mode: don't process when in ImGui GUI
		if (screens.is("mode.guimove.inventory") && isImGuiScreen) {
			return false;
		}

		// Both mode: always process
		return true;
	}

	private void pass(class_304 bind, int code, int action, boolean mouse) {
		// Compares key objects, not raw codes: the incoming code becomes the key object of the
		// matching input type, then is checked against the bound key read through the accessor
		// mixin.
		class_3675.class_306 bound = ((KeyBindingAccessor) bind).atlas$getBoundKey();
		class_3675.class_306 pressed = mouse
				? class_3675.class_307.field_1672.method_1447(code)
				: class_3675.class_307.field_1668.method_1447(code);

		// An unbound binding (null) or a different key leaves the binding untouched.
		if (bound == null || !bound.equals(pressed)) return;

		// Only press and release change state; GLFW_REPEAT and other actions fall through with no
		// effect.
		if (action == GLFW.GLFW_PRESS) bind.method_23481(true);
		else if (action == GLFW.GLFW_RELEASE) bind.method_23481(false);
	}

	public boolean skip() {
		// Returning true for a null screen means the handlers act only while some screen is open,
		// and the five listed screen classes are excluded as well.
		return mc.field_1755 == null
				|| mc.field_1755 instanceof class_408
				|| mc.field_1755 instanceof class_498
				|| mc.field_1755 instanceof class_471
				|| mc.field_1755 instanceof class_463
				|| mc.field_1755 instanceof class_497;
	}

	private boolean isKeyPressed(int key) {
		// Reads the live key state from GLFW for the game window handle, independent of the event
		// path and of any screen consuming the key.
		return GLFW.glfwGetKey(mc.method_22683().method_4490(), key) == GLFW.GLFW_PRESS;
	}
}
