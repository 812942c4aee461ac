// Example host (stand-in for the game): the game's keyboard and mouse callbacks and screen hooks, running the mixin handlers the game would run in them.
package me.teldaren.atlasclient.stubs.host;

import java.lang.reflect.Method;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.menu.AccountSwitcherPanel;
import me.teldaren.atlasclient.menu.AtlasPauseScreen;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.MainMenuButtons;
import me.teldaren.atlasclient.menu.MultiplayerOverlay;
import me.teldaren.atlasclient.menu.SideMenu;
import me.teldaren.atlasclient.menu.SocialMenu;
import me.teldaren.atlasclient.mixin.KeyboardMixin;
import me.teldaren.atlasclient.mixin.MouseMixin;

import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The game's input callbacks (Keyboard.onKey, Mouse.onCursorPos and onMouseScroll), each with its
 * mixin handler at the head, and the screen hooks of MinecraftClientMixin and TitleScreenMixin.
 * Installed before ImGui, whose GLFW backend chains onto them as it does in game. (Mouse buttons
 * reach only ImGui: their mixin needs the key-binding accessor the game weaves.)
 */
final class HostInput {
    private static class_437 shown;

    private HostInput() {}

    static void install(class_310 mc, long window) {
        // Nothing loads here, so the loading overlay is done at once (SplashScreenMixin's flag).
        MainMenuButtons.reloadComplete = true;
        KeyboardMixin keyboard = new KeyboardMixin();
        MouseMixin mouse = new MouseMixin();
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
            if (mixin(keyboard, "onKeyPress", w, key, scancode, action, mods) || action != GLFW.GLFW_PRESS) return;
            // Keyboard.onKey: a screen gets the key; in play Esc opens the game menu, which
            // MinecraftClientMixin turns into the Atlas pause screen outside vanilla mode.
            if (mc.field_1755 != null) mc.field_1755.method_25404(key, scancode, mods);
            else if (key == GLFW.GLFW_KEY_ESCAPE) mc.method_1507(UIModeManager.isVanillaMode() ? new class_433(true) : new AtlasPauseScreen());
        });
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> {
            mixin(mouse, "onMouseMove", w, x, y);
            call(mc.field_1729, "method_1600", w, x, y);
        });
        GLFW.glfwSetScrollCallback(window, (w, h, v) -> {
            if (!mixin(mouse, "onMouseScroll", w, h, v)) call(mc.field_1729, "method_1598", w, h, v);
        });
    }

    /** The title screen, with no world. */
    static void title(class_310 mc) {
        mc.field_1687 = null;
        mc.field_1724 = null;
        mc.method_1507(new class_442());
    }

    /**
     * Per frame: MinecraftClientMixin's redirect at the tail of setScreen (the multiplayer screen
     * opens the Atlas one) and TitleScreenMixin's render head (the Atlas title buttons); each new
     * screen is logged.
     */
    static void frame(class_310 mc) {
        // The game's setScreen(null) without a world shows the title screen.
        if (mc.field_1755 == null && mc.field_1687 == null) mc.method_1507(new class_442());
        class_437 screen = mc.field_1755;
        if (screen != shown) {
            shown = screen;
            Client.LOGGER.info("[host] screen: {}", screen == null ? "none" : screen.getClass().getSimpleName());
            if (screen instanceof class_500 && !UIModeManager.isVanillaMode() && !AccountSwitcherPanel.isOpen()
                    && !ImguiLoader.isRendered(MultiplayerOverlay.getInstance())) MultiplayerOverlay.toggle(true);
        }
        if (screen instanceof class_442 && !UIModeManager.isVanillaMode() && MainMenuButtons.reloadComplete && !AccountSwitcherPanel.isOpen()
                && !ImguiLoader.isRendered(MainMenuButtons.getInstance()) && !FirstMenu.getInstance().isVisible
                && !SideMenu.getInstance().isVisible && !SocialMenu.getInstance().isVisible) MainMenuButtons.toggle(true);
    }

    /** Runs a mixin's injected handler as the woven method would; true when it cancelled. */
    private static boolean mixin(Object handler, String name, Object... args) {
        CallbackInfo ci = new CallbackInfo(name, true);
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = ci;
        call(handler, name, all);
        return ci.isCancelled();
    }

    private static void call(Object target, String name, Object... args) {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            try {
                m.setAccessible(true);
                m.invoke(target, args);
            } catch (Exception e) {
                Client.LOGGER.error("[host] {} failed", name, e.getCause() != null ? e.getCause() : e);
            }
            return;
        }
    }
}
