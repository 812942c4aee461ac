// Example host (stand-in for the game): the game window (GLFW, OpenGL) and the per-frame calls the mixins make around it.
package me.teldaren.atlasclient.stubs.host;

import com.mojang.blaze3d.systems.RenderSystem;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.utils.WindowIconHelper;

import net.minecraft.class_1041;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

/** The window the game's Window (class_1041) opens, with the calls its mixins make on it. */
final class HostWindow {
    /** The frames drawn since secondStart, as the game's render loop counts them. */
    private static int frames;
    private static long secondStart = System.currentTimeMillis();

    private HostWindow() {}

    /**
     * Opens the window with the GL 3.2 core context the game asks for, makes this the render
     * thread and hands the handle to the stand-in Window; then, as MinecraftClientMixin.onStart
     * does, starts ImGui on it and sets the window icon.
     */
    static long open(class_310 mc) throws Exception {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: no display (run under Xvfb)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        class_1041 window = mc.method_22683();
        long handle = GLFW.glfwCreateWindow(window.method_4480(), window.method_4507(), mc.method_24287(), 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not open the window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        RenderSystem.initRenderThread();
        window.field_5187 = handle;
        HostInput.install(mc, handle);
        ImguiLoader.initFromMinecraftClient(handle);
        WindowIconHelper.setIcon(handle);
        return handle;
    }

    /** Joins a stand-in world with the local player on the player list (20 ms), so the HUD shows. */
    static void joinWorld(class_310 mc) {
        class_634 network = new class_634();
        mc.field_1687 = new class_638(class_1937.field_25179);
        mc.field_1724 = new class_746(mc, mc.field_1687, network);
        mc.field_1724.method_5814(12.5, 64, -40.5);
        class_640 entry = new class_640(mc.field_1724.method_7334());
        entry.method_2970(20);
        network.addPlayer(entry);
    }

    /** Enables the mods named by simple class name, as the mod menu's toggle does. */
    static void enableMods(String names) {
        for (String name : names.split(",")) {
            for (Mod mod : Client.modManager().getMods()) {
                if (mod.getClass().getSimpleName().equals(name.trim()) && !mod.isEnabled()) mod.toggle();
            }
        }
    }

    /**
     * One frame: the world pass clears to a sky colour, GameRendererImGuiMixin draws ImGui after the
     * GUI pass, WindowMixin takes a requested capture at the head of swapBuffers, then the swap;
     * the frame counts towards the FPS. False once the window is asked to close.
     */
    static boolean frame(class_310 mc) {
        class_1041 window = mc.method_22683();
        GL11.glViewport(0, 0, window.method_4489(), window.method_4506());
        GL11.glClearColor(0.47f, 0.65f, 1f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        ImguiLoader.onFrameRender();
        ImguiLoader.capturePresentedFramebufferIfRequested();
        window.method_15998(null);
        // Each whole second, the frames drawn in it become the game's current FPS (field_1738).
        frames++;
        if (System.currentTimeMillis() - secondStart >= 1000L) {
            class_310.field_1738 = frames;
            frames = 0;
            secondStart += 1000L;
        }
        return !GLFW.glfwWindowShouldClose(window.method_4490());
    }

    /** After MinecraftClientMixin.onClose (ImGui disposed, config saved) the window goes. */
    static void close(long handle) {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
