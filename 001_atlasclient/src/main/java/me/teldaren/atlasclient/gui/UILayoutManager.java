package me.teldaren.atlasclient.gui;

import imgui.ImGui;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.config.VanillaOverlayLayout;
import me.teldaren.atlasclient.mod.Mod;

import net.minecraft.class_310;

/**
 * Manages layout persistence and user customizations.
 */
public final class UILayoutManager {
    private UILayoutManager() {}

    /** Current screen width in pixels, or 0 if neither MC window nor ImGui reports a valid size. */
    public static int screenW() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_22683() != null) {
            // The window size wins. ImGui's display size is only used when there is no window or
            // it reports 0 or less.
            int v = mc.method_22683().method_4480();
            if (v > 0) return v;
        }
        // Any Throwable from ImGui is swallowed, so a call before ImGui is usable returns 0
        // instead of throwing. Callers must handle 0 before dividing by it.
        try {
            float ioW = ImGui.getIO().getDisplaySizeX();
            // The cast truncates, e.g. a display width of 1919.6 gives 1919.
            if (ioW > 0) return (int) ioW;
        } catch (Throwable ignored) {}
        return 0;
    }

    /** Current screen height in pixels, or 0 if neither MC window nor ImGui reports a valid size. */
    public static int screenH() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_22683() != null) {
            int v = mc.method_22683().method_4507();
            if (v > 0) return v;
        }
        try {
            float ioH = ImGui.getIO().getDisplaySizeY();
            if (ioH > 0) return (int) ioH;
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * Re-compute every HUD mod's screen position after a resolution change so its
     * relative 0-1 position maps correctly to the new screen size.
     * Sets each mod's forcePositionUpdate flag.
     */
    public static void onResolutionChanged() {
        if (Client.modManager() == null) return;
        for (Mod mod : Client.modManager().getMods()) {
            // This only marks each mod; no position is recomputed here.
            mod.forcePositionUpdate = true;
        }
    }

    /**
     * Reset current layout to default.
     */
    public static void resetCurrentLayout() {
        if (Client.modManager() != null) {
            for (Mod mod : Client.modManager().getMods()) {
                HudLayoutHelper.resetModPositionToDefault(mod);
            }
        }
        // Vanilla overlays are reset even when no mod manager exists. The config is saved once,
        // after both resets.
        VanillaOverlayLayout.resetAll();
        if (Client.configManager() != null) {
            Client.configManager().saveConfig();
        }
    }

    /**
     * Save current layout through the config manager.
     */
    @Deprecated
    public static void saveCurrentLayout() {
        if (Client.configManager() != null) {
            Client.configManager().saveLayout();
        }
    }

    /**
     * Load layout through the config manager.
     */
    @Deprecated
    public static void loadCurrentLayout() {
        if (Client.configManager() != null) {
            Client.configManager().loadLayout();
        }
    }

    // Only a single "Default" profile exists
    
    public static String getCurrentProfileName() {
        return "Default";
    }

    public static void setCurrentProfileName(String name) {
    }

    public static List<String> getProfileNames() {
        // A new list on each call, so callers may change it freely.
        List<String> list = new ArrayList<>();
        list.add("Default");
        return list;
    }
    
    public static void createProfile(String name) {
        saveCurrentLayout();
    }
}
