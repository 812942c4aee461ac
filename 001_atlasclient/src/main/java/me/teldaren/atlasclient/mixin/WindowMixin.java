/*
 * Switches the game window between its normal bounds and a borderless window covering the primary
 * monitor, following the GeneralSettings borderlessFullscreen toggle. Each call of method_15998
 * first asks ImguiLoader to capture the presented framebuffer, then compares the wanted state with
 * atlas$borderlessApplied and acts only when they differ. Applying saves the window's position and
 * size into the restore fields before resizing, and restoring puts exactly those saved bounds
 * back. When method_4498 reports true, method_4500 is called instead and borderless is left to a
 * later call.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.mod.GeneralSettings;

import net.minecraft.class_1041;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1041.class)
public class WindowMixin {
    /**
     * Native GLFW window handle passed to every GLFW call here; zero means no window exists yet,
     * and the hook then does nothing.
     */
    @Shadow
    private long field_5187;

    /**
     * Keeps the restore fields from being overwritten by the borderless size when the hook runs
     * again while borderless is already active.
     */
    @Unique
    private boolean atlas$borderlessApplied;
    /**
     * Window X saved just before going borderless; it and the three fields below are read only by
     * atlas$restoreWindow.
     */
    @Unique
    private int atlas$restoreX;
    @Unique
    private int atlas$restoreY;
    @Unique
    private int atlas$restoreWidth;
    @Unique
    private int atlas$restoreHeight;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
    }

    @Inject(method = "method_15998", at = @At("HEAD"))
    private void atlas$borderlessModeChanged(CallbackInfo ci) {
        // Runs before the early returns, so the capture request is served even before a window
        // handle or mod manager exists.
        ImguiLoader.capturePresentedFramebufferIfRequested();

        if (this.field_5187 == 0L || Client.modManager() == null) {
            return;
        }

        GeneralSettings settings = Client.modManager().getMod(GeneralSettings.class);
        // A missing GeneralSettings counts as not wanted, so an applied borderless state is undone
        // rather than kept.
        boolean wanted = settings != null && settings.borderlessFullscreen.isEnabled();
        class_1041 window = (class_1041) (Object) this;

        if (wanted && !this.atlas$borderlessApplied) {
            // Leave exclusive fullscreen first; borderless is applied on a later call
            if (window.method_4498()) {
                window.method_4500();
                return;
            }
            this.atlas$applyBorderless(window);
        } else if (!wanted && this.atlas$borderlessApplied) {
            this.atlas$restoreWindow();
        }
    }

    @Unique
    private void atlas$applyBorderless(class_1041 window) {
        this.atlas$restoreX = window.method_4499();
        this.atlas$restoreY = window.method_4477();
        // Clamped to at least 1 so a reported zero size still gives GLFW a valid restore size.
        this.atlas$restoreWidth = Math.max(1, window.method_4480());
        this.atlas$restoreHeight = Math.max(1, window.method_4507());

        long monitor = GLFW.glfwGetPrimaryMonitor();
        // The bounds above are already saved, but the flag stays false on this path, so the next
        // call retries and saves the bounds again.
        if (monitor == 0L) {
            return;
        }

        GLFWVidMode videoMode = GLFW.glfwGetVideoMode(monitor);
        if (videoMode == null) {
            return;
        }

        int[] monitorX = new int[1];
        int[] monitorY = new int[1];
        GLFW.glfwGetMonitorPos(monitor, monitorX, monitorY);

        // Passing monitor 0 keeps the window windowed, so only position and size change: a monitor
        // at (1920, 0) with a 2560x1440 mode gives a window at (1920, 0) sized 2560x1440.
        GLFW.glfwSetWindowAttrib(this.field_5187, GLFW.GLFW_DECORATED, GLFW.GLFW_FALSE);
        GLFW.glfwSetWindowMonitor(
                this.field_5187,
                0L,
                monitorX[0],
                monitorY[0],
                videoMode.width(),
                videoMode.height(),
                GLFW.GLFW_DONT_CARE
        );
        this.atlas$borderlessApplied = true;
    }

    @Unique
    private void atlas$restoreWindow() {
        GLFW.glfwSetWindowMonitor(
                this.field_5187,
                0L,
                this.atlas$restoreX,
                this.atlas$restoreY,
                Math.max(1, this.atlas$restoreWidth),
                Math.max(1, this.atlas$restoreHeight),
                GLFW.GLFW_DONT_CARE
        );
        // Decorations come back only after the old bounds are set, reversing the order used when
        // applying.
        GLFW.glfwSetWindowAttrib(this.field_5187, GLFW.GLFW_DECORATED, GLFW.GLFW_TRUE);
        this.atlas$borderlessApplied = false;
    }
}
