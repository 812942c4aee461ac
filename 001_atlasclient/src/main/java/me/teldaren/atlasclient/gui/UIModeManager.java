package me.teldaren.atlasclient.gui;

import me.teldaren.atlasclient.menu.ChatMenu;
import me.teldaren.atlasclient.menu.CosmeticsPanel;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.MainMenuButtons;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.ProfilesMenu;
import me.teldaren.atlasclient.menu.RTCPanel;
import me.teldaren.atlasclient.menu.SideMenu;

import net.minecraft.class_310;
import net.minecraft.class_442;

/**
 * Global UI mode manager for switching between Atlas and Vanilla UI modes.
 * 
 * <p>When Vanilla mode is enabled:
 * - Atlas UI screens (MainMenuButtons, ModMenu, Settings, etc.) are closed
 * - The title screen is re-initialized
 * 
 * <p>When Atlas mode is enabled:
 * - Main menu buttons appear on the title screen
 */
public class UIModeManager {
    
    /**
     * Starts in Atlas mode until loadSavedMode or a setter changes it.
     */
    private static boolean vanillaMode = false;
    
    /**
     * Check if Vanilla UI mode is currently active.
     * 
     * @return true if in Vanilla mode, false if in Atlas mode
     */
    public static boolean isVanillaMode() {
        return vanillaMode;
    }
    
    /**
     * Toggle between Atlas and Vanilla UI modes.
     */
    public static void toggleUIMode() {
        // Unlike setVanillaMode, this always applies, so every toggle reruns the menu and screen
        // side-effects.
        vanillaMode = !vanillaMode;
        applyMode();
    }

    /**
     * Load the persisted UI mode preference without applying screen side-effects.
     */
    public static void loadSavedMode(boolean vanillaMode) {
        // Only the flag changes. No menus are closed and no screen is re-initialized.
        UIModeManager.vanillaMode = vanillaMode;
    }
    
    /**
     * Set the UI mode to a specific value.
     * 
     * @param vanilla true for Vanilla mode, false for Atlas mode
     */
    public static void setVanillaMode(boolean vanilla) {
        // An unchanged mode returns early, so the title screen is not re-initialized needlessly.
        if (vanillaMode == vanilla) return;
        
        vanillaMode = vanilla;
        applyMode();
    }
    
    /**
     * Apply the current UI mode settings.
     */
    private static void applyMode() {
        // mc is used without a null check, so this must only run once the client exists.
        class_310 mc = class_310.method_1551();
        
        if (vanillaMode) {
            // Vanilla Mode: Close all Atlas UI elements
            FirstMenu.toggle(false);
            ModMenu.toggle(false);
            ModSettings.toggle(false);
            ProfilesMenu.toggle(false);
            ChatMenu.toggle(false);
            SideMenu.toggle(false);
            CosmeticsPanel.toggle(false);
            RTCPanel.toggle(false);
            
            // Hide main menu buttons
            MainMenuButtons menuButtons = MainMenuButtons.getInstance();
            ImguiLoader.queueRemove(menuButtons);
            
            // If we're on the title screen, re-init it
            if (mc.field_1755 instanceof class_442) {
                class_442 screen = (class_442) mc.field_1755;
                // A null current screen fails instanceof and is left alone. Otherwise the title
                // screen is re-initialized at the window's current size so it reflects the new
                // mode immediately.
                screen.method_25423(mc, mc.method_22683().method_4486(), mc.method_22683().method_4502());
            }
        } else {
            // Atlas Mode: Allow Atlas UI to show
            // If we're on main menu, show buttons
            if (mc.field_1755 instanceof class_442) {
                // The isRendered check keeps the buttons from being added twice when they are
                // already showing.
                if (!ImguiLoader.isRendered(MainMenuButtons.getInstance())) {
                    MainMenuButtons.toggle(true);
                }
                // Also refresh current screen
                class_442 screen = (class_442) mc.field_1755;
                screen.method_25423(mc, mc.method_22683().method_4486(), mc.method_22683().method_4502());
            }
        }
    }
}
