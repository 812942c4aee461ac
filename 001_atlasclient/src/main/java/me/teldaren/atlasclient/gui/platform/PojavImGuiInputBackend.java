package me.teldaren.atlasclient.gui.platform;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.flag.ImGuiBackendFlags;
import imgui.glfw.ImGuiImplGlfw;

import org.lwjgl.glfw.GLFW;

/**
 * ImGui platform backend for Pojav, where ImGui cannot install its own GLFW callbacks. The game's
 * input mixins forward every event here; newFrame feeds time, size and focus.
 */
public final class PojavImGuiInputBackend {
    /** Borrows the GLFW-to-ImGui key table and modifier handling of the desktop backend. */
    private static final class Keys extends ImGuiImplGlfw {
        int imguiKey(int glfwKey) { return glfwKeyToImGuiKey(glfwKey); }
        void modifiers(int mods) { updateKeyModifiers(mods); }
    }

    private static final Keys KEYS = new Keys();
    private static long window;
    private static double lastTime;
    private static boolean lastFocused = true;

    private PojavImGuiInputBackend() {}

    public static void init(long win) {
        window = win;
        lastTime = GLFW.glfwGetTime();
        ImGuiIO io = ImGui.getIO();
        io.setBackendPlatformName("atlas_pojav");
        io.addBackendFlags(ImGuiBackendFlags.HasMouseCursors);
    }

    public static void newFrame(boolean focused) {
        ImGuiIO io = ImGui.getIO();
        int[] w = new int[1], h = new int[1];
        GLFW.glfwGetFramebufferSize(window, w, h);
        if (w[0] > 0 && h[0] > 0) io.setDisplaySize(w[0], h[0]);
        double now = GLFW.glfwGetTime();
        io.setDeltaTime(now > lastTime ? (float) (now - lastTime) : 1f / 60f);
        lastTime = now;
        if (focused != lastFocused) {
            io.addFocusEvent(focused);
            lastFocused = focused;
        }
    }

    public static void character(int codepoint) {
        ImGui.getIO().addInputCharacter(codepoint);
    }

    /** action 0 is release; press (1) and repeat (2) hold the key down. */
    public static void key(int key, int scancode, int action, int mods) {
        KEYS.modifiers(mods);
        int k = KEYS.imguiKey(key);
        if (k != 0) ImGui.getIO().addKeyEvent(k, action != GLFW.GLFW_RELEASE);
    }

    public static void cursorPos(double x, double y) {
        ImGui.getIO().addMousePosEvent((float) x, (float) y);
    }

    public static void mouseButton(int button, int action) {
        if (button >= 0 && button < 5) ImGui.getIO().addMouseButtonEvent(button, action == GLFW.GLFW_PRESS);
    }

    public static void scroll(double x, double y) {
        ImGui.getIO().addMouseWheelEvent((float) x, (float) y);
    }
}
