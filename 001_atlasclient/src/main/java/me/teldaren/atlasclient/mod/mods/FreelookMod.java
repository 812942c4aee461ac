/*
 * Keeps a camera yaw and pitch separate from the player's own rotation while enabled. onEnable
 * seeds cameraYaw and cameraPitch from the player and, when togglePerspective is on, switches to
 * class_5498.field_26665, remembering the prior perspective so onDisable can restore it. Mouse
 * deltas passed to consumeRotation go into the camera angles, and yaw() and pitch() hand those
 * back in place of the caller's default while active. Each post-tick, held arrow keys either nudge
 * the camera angles (player mode) or the player's own rotation (camera mode), and both pitches are
 * clamped to ±90.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_3532;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

public class FreelookMod extends Mod {

    /**
     * The most recently constructed instance, returned by getInstance; it stays null until the
     * constructor runs.
     */
    private static FreelookMod instance;

    public final ModeSetting mode = new ModeSetting(
            "setting.freelook.mode", this,
            "mode.freelook.player",
            "mode.freelook.player",
            "mode.freelook.camera"
    );

    public final BooleanSetting togglePerspective = new BooleanSetting(
            "setting.freelook.toggle_perspective",
            this,
            true
    );

    public final NumberSetting sensitivity = new NumberSetting(
            "setting.freelook.sensitivity",
            this,
            8.0, // Default sensitivity
            0.0, 10.0, 0.5
    );

    public final BooleanSetting arrowsControl = new BooleanSetting(
            "setting.freelook.arrows_control",
            this,
            true
    );

    public final NumberSetting arrowSpeed = new NumberSetting(
            "setting.freelook.arrow_speed",
            this,
            4.0,
            0.0, 10.0, 0.5
    );

    // Freelook camera rotation state
    public float cameraYaw;
    public float cameraPitch;

    // Store previous perspective to restore on disable
    private class_5498 previousPerspective = class_5498.field_26664;

    /**
     * Set by onEnable and cleared by onDisable. yaw(), pitch(), consumeRotation and isActive
     * require both this and isEnabled().
     */
    public boolean active = false;

    public FreelookMod() {
        super("mod.freelook.name", "mod.freelook.desc", "\uF183");
        nameKey = "mod.freelook.name";
        descKey = "mod.freelook.desc";
        instance = this;
    }

    public static FreelookMod getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Seeding from the player means the view does not jump when freelook starts; if the player
        // is null, the angles from the last session remain.
        if (mc.field_1724 != null) {
            cameraYaw = mc.field_1724.method_36454();
            cameraPitch = mc.field_1724.method_36455();
        }

        // Remember current perspective before switching
        class_5498 current = mc.field_1690 != null ? mc.field_1690.method_31044() : null;
        // When options are unavailable, previousPerspective keeps its earlier value, starting at
        // class_5498.field_26664.
        if (current != null) previousPerspective = current;

        // Auto-switch to third-person so the player can see their character
        if (mc.field_1690 != null && previousPerspective != class_5498.field_26665 && togglePerspective.isEnabled()) {
            // No switch happens when the perspective was already field_26665.
            mc.field_1690.method_31043(class_5498.field_26665);
        }

        active = true;
    }

    @Override
    public void onDisable() {
        // Restores only when the current perspective differs from the saved one and
        // togglePerspective is still on at disable time.
        if (previousPerspective != null && mc.field_1690 != null
                && mc.field_1690.method_31044() != previousPerspective
                && togglePerspective.isEnabled()) {
            mc.field_1690.method_31043(previousPerspective);
        }
        active = false;
    }

    public boolean playerMode() {
        // True only while enabled, in player mode, and with the perspective currently field_26665.
        return isEnabled() && mc.field_1690.method_31044() == class_5498.field_26665 && mode.is("mode.freelook.player");
    }

    public boolean cameraMode() {
        // Unlike playerMode, this does not check the perspective.
        return isEnabled() && mode.is("mode.freelook.camera");
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        if (mc.field_1724 == null) return;

        if (arrowsControl.isEnabled()) {
            // Each iteration adds 0.5 per held key. Example: arrowSpeed 4 gives 8 iterations,
            // which is 4 units per tick; 0.5 gives a single step.
            int iterations = (int) (arrowSpeed.getValue() * 2);
            for (int i = 0; i < iterations; i++) {
                if (mode.is("mode.freelook.player")) {
                    if (isKeyPressed(GLFW.GLFW_KEY_LEFT)) cameraYaw -= 0.5f;
                    if (isKeyPressed(GLFW.GLFW_KEY_RIGHT)) cameraYaw += 0.5f;
                    if (isKeyPressed(GLFW.GLFW_KEY_UP)) cameraPitch -= 0.5f;
                    if (isKeyPressed(GLFW.GLFW_KEY_DOWN)) cameraPitch += 0.5f;
                } else if (mode.is("mode.freelook.camera")) {
                    // In camera mode the arrow keys rotate the player directly, reading back
                    // method_36454 and method_36455 before each step.
                    float yaw = mc.field_1724.method_36454();
                    float pitch = mc.field_1724.method_36455();
                    if (isKeyPressed(GLFW.GLFW_KEY_LEFT)) yaw -= 0.5f;
                    if (isKeyPressed(GLFW.GLFW_KEY_RIGHT)) yaw += 0.5f;
                    if (isKeyPressed(GLFW.GLFW_KEY_UP)) pitch -= 0.5f;
                    if (isKeyPressed(GLFW.GLFW_KEY_DOWN)) pitch += 0.5f;
                    mc.field_1724.method_36456(yaw);
                    mc.field_1724.method_36457(pitch);
                }
            }
        }

        // The player's pitch is clamped every tick, even when the arrow keys are off.
        mc.field_1724.method_36457(class_3532.method_15363(mc.field_1724.method_36455(), -90f, 90f));
        cameraPitch = class_3532.method_15363(cameraPitch, -90f, 90f);
    }

    private boolean isKeyPressed(int key) {
        return GLFW.glfwGetKey(mc.method_22683().method_4490(), key) == GLFW.GLFW_PRESS;
    }

    public float yaw(float defaultValue) {
        // Callers pass their own value, which comes back unchanged whenever freelook is not
        // enabled and active.
        return isEnabled() && active ? cameraYaw : defaultValue;
    }

    public float pitch(float defaultValue) {
        return isEnabled() && active ? cameraPitch : defaultValue;
    }

    public boolean consumeRotation(double dx, double dy) {
        if (!isEnabled() || !active) return false;

        // The setting is scaled around 8. Example: 8 gives factor 1, so dx = 10 adds 1.5 to the
        // yaw; 4 halves that to 0.75.
        float sens = (float) sensitivity.getValue() / 8.0f; // Scale around default 8
        cameraYaw += (float) (dx * 0.15 * sens);
        cameraPitch += (float) (dy * 0.15 * sens);
        cameraPitch = class_3532.method_15363(cameraPitch, -90f, 90f);
        return true;
    }

    public boolean isActive() {
        // The same condition as the one used by yaw(), pitch() and consumeRotation.
        return active && isEnabled();
    }
}
