/*
 * Zooms the camera while a key is held by dividing the field of view by a factor. Key events set
 * zoomEnabled and can switch smooth camera on. Each pre-tick turns zoomEnabled and scroll into a
 * target factor and eases zoomFactor toward it. getFOV then interpolates between the previous and
 * current factor using tickDelta. Outside zoom the target is 1, which leaves the field of view
 * unchanged once settled.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import org.lwjgl.glfw.GLFW;

public class ZoomMod extends Mod {
    public final KeybindSetting button = new KeybindSetting("setting.zoom.keybind", 67, this);
    public final NumberSetting scale = new NumberSetting("setting.zoom.scale", this, 3d, 1.5d, 5d, 0.1d);
    public final BooleanSetting smoothZoom = new BooleanSetting("setting.zoom.smooth_zoom", this, true);
    public final BooleanSetting smoothCamera = new BooleanSetting("setting.zoom.smooth_camera", this, false);
    public final BooleanSetting reverseZoom = new BooleanSetting("setting.zoom.reverse_zoom", this, true);
    public final NumberSetting reverseZoomSteps = new NumberSetting("setting.zoom.reverse_zoom_steps", this, 8d, 2d, 20d, 1d);
    public final NumberSetting maxZoomOut = new NumberSetting("setting.zoom.max_zoom_out", this, 1.6d, 1.0d, 2.3d, 0.1d);

    /**
     * Zoom steps: positive values zoom in further and negative values zoom out. onTick clamps this
     * value each tick, and key release resets it to 0.
     */
    public int scroll = 0;
    public boolean zoomEnabled = false;
    /**
     * Smooth camera value saved on key press and restored on release.
     */
    private boolean cachedSmoothCamera;
    private double prevZoomFactor = 1.0d;
    private double zoomFactor = 1.0d;
    /**
     * The fraction of the remaining gap to the target closed each tick. For example, easing from 1
     * toward 3 gives 1.7, then about 2.16.
     */
    private static final double ZOOM_ANIMATION_SPEED = 0.35d;

    public ZoomMod() {
        super("mod.zoom.name", "mod.zoom.desc", "\uf002");
        this.nameKey = "mod.zoom.name";
        this.descKey = "mod.zoom.desc";
        addSettings(this.button, this.scale, this.smoothZoom, this.smoothCamera, this.reverseZoom, this.reverseZoomSteps, this.maxZoomOut);
    }

    @EventHandler
    private void onKey(KeyPressEvent event) {
        if (!isEnabled()) return;
        if (event.key != this.button.getKeyCode()) return;
        if (event.guiCaptured) return;

        // Repeat events are neither press nor release, so they change nothing.
        if (event.action == GLFW.GLFW_RELEASE) {
            this.scroll = 0;
            this.zoomEnabled = false;
            // The saved value is restored only if the setting is still on when the key is
            // released.
            if (this.smoothCamera.isEnabled())
                this.mc.field_1690.field_1914 = this.cachedSmoothCamera;
        } else if (event.action == GLFW.GLFW_PRESS) {
            this.zoomEnabled = true;
            if (this.smoothCamera.isEnabled()) {
                this.cachedSmoothCamera = this.mc.field_1690.field_1914;
                this.mc.field_1690.field_1914 = true;
            }
        }
    }

    @EventHandler
    private void onTick(TickEvent.Pre event) {
        // For example, with reverse zoom on and 8 steps, scroll is kept within -8 to 200; with
        // reverse zoom off, negative scroll becomes 0.
        if (this.scroll > 200) this.scroll = 200;
        int minScroll = this.reverseZoom.isEnabled() ? -(int) this.reverseZoomSteps.getValue() : 0;
        if (this.scroll < minScroll) this.scroll = minScroll;

        boolean active = this.zoomEnabled && this.isEnabled() && this.mc.field_1755 == null;
        double target = 1.0d;

        if (active) {
            if (this.scroll >= 0) {
                // For example, scale 3 and scroll 2 gives a factor of 6.
                target = this.scale.getValue() + this.scroll * 1.5d;
            } else {
                // The target moves geometrically from scale to 1/maxZoomOut. With scale 3, 8
                // steps, maxZoomOut 1.6 and scroll -4, progress is 0.5 and the target is sqrt(3 ×
                // 0.625) ≈ 1.37. At scroll -8 the target reaches 0.625, widening the view 1.6
                // times.
                double progress = Math.min(1.0d, (double)(-this.scroll) / Math.max(1.0d, this.reverseZoomSteps.getValue()));
                double startDivisor = this.scale.getValue();
                double endDivisor = 1.0d / Math.max(1.0d, this.maxZoomOut.getValue());
                // Logaritmik interpolasyon
                target = Math.exp(Math.log(startDivisor) + (Math.log(endDivisor) - Math.log(startDivisor)) * progress);
            }
        }

        this.prevZoomFactor = this.zoomFactor;
        if (this.smoothZoom.isEnabled()) {
            this.zoomFactor += (target - this.zoomFactor) * ZOOM_ANIMATION_SPEED;
            // Snaps to the target once within 0.001, so easing ends instead of creeping forever.
            if (Math.abs(this.zoomFactor - target) < 0.001d) this.zoomFactor = target;
        } else {
            this.zoomFactor = target;
            // Setting both values to the target removes interpolation in getFOV.
            this.prevZoomFactor = target;
        }
    }

    public double getFOV(double fov, float tickDelta) {
        // While mc.field_1755 is set, the field of view is passed through unchanged.
        if (this.mc.field_1755 != null) return fov;
        double interpolated = this.smoothZoom.isEnabled() ? this.prevZoomFactor + (this.zoomFactor - this.prevZoomFactor) * tickDelta : this.zoomFactor;
        double resultFov = fov / interpolated;
        // The result is clamped to 1–170; for example, fov 70 with a factor of 3.5 gives 20.
        return Math.max(1.0d, Math.min(170.0d, resultFov));
    }
}
