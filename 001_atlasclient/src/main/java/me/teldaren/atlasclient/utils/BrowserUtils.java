/*
 * Opens web links and folders from the client and reports each outcome through a class_370 notice
 * built from Lang translation keys. For links, openLink picks between the in-game browser screen
 * and the operating system's handler. The internal route falls back to the system route on any
 * Throwable. Both system routes try java.awt.Desktop first and then an OS-specific command, and no
 * state is kept between calls.
 */
package me.teldaren.atlasclient.utils;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.browser.AtlasBrowserScreen;
import me.teldaren.atlasclient.browser.TabManager;
import me.teldaren.atlasclient.mod.GeneralSettings;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

/**
 * Browser utilities for opening URLs
 * Respects the "use internal browser" setting and handles Pojav gracefully
 */
public class BrowserUtils {
    
    /**
     * Check if MCEF/Rinku is available
     */
    public static boolean isMcefAvailable() {
        // Loading the class by name keeps this class usable when the library is absent. Catching
        // Throwable makes linkage errors, as well as ClassNotFoundException, yield false, and a
        // successful Class.forName also initializes the class.
        try {
            Class.forName("de.keksuccino.rinku.Rinku");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
    
    /**
     * Check if the internal browser setting is enabled
     */
    public static boolean isInternalBrowserEnabled() {
        // A missing settings instance and any exception both count as enabled, so the internal
        // route is then limited only by isMcefAvailable.
        try {
            GeneralSettings settings = Client.modManager().getMod(GeneralSettings.class);
            if (settings == null) return true; // Default to true if settings not loaded
            return settings.enableInternalBrowser.isEnabled();
        } catch (Exception e) {
            return true; // Default to true on error
        }
    }
    
    /**
     * Open a URL, automatically choosing between internal and system browser
     * based on the setting and availability
     */
    public static void openLink(String url) {
        class_310.method_1551();
        
        // Internal use needs both checks to pass; with the setting on but the Rinku class absent,
        // the link goes to the system browser.
        boolean useInternal = isInternalBrowserEnabled() && isMcefAvailable();
        
        if (useInternal) {
            openInInternalBrowser(url);
        } else {
            openInSystemBrowser(url);
        }
    }
    
    /**
     * Open URL in Atlas internal browser (MCEF)
     */
    private static void openInInternalBrowser(String url) {
        try {
            // The tab is added before the screen is shown, so the screen opens with the URL's tab
            // already present. Any Throwable here, including one raised after the tab was added,
            // sends the same URL to the system browser.
            AtlasBrowserScreen screen = new AtlasBrowserScreen();
            TabManager tm = AtlasBrowserScreen.getTabManager();
            tm.addTab(url);
            
            class_310 mc = class_310.method_1551();
            if (mc != null) {
                mc.method_1507(screen);
            }
        } catch (Throwable t) {
            Client.LOGGER.error("[BrowserUtils] Internal browser error: {}", t.getMessage());
            // Fallback to system browser
            openInSystemBrowser(url);
        }
    }
    
    /**
     * Open URL in system's default browser
     */
    private static void openInSystemBrowser(String url) {
        boolean success = false;
        class_310 mc = class_310.method_1551();
        
        // Method 1: Desktop.browse
        try {
            // A malformed URL makes URI.create throw; the exception is swallowed, success stays
            // false, and the raw string still goes to the command fallback below.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(url));
                success = true;
            }
        } catch (Exception ignored) {}
        
        // Method 2: OS-specific command fallback
        if (!success) {
            try {
                // Matching uses the lowercased os.name: 'Windows 11' contains 'win', 'Mac OS X'
                // contains 'mac', and anything else, such as 'Linux', uses xdg-open.
                String os = System.getProperty("os.name").toLowerCase();
                ProcessBuilder pb;
                
                if (os.contains("win")) {
                    pb = new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url);
                } else if (os.contains("mac")) {
                    pb = new ProcessBuilder("open", url);
                } else {
                    pb = new ProcessBuilder("xdg-open", url);
                }
                
                // Here success only means the process started; the command's exit status is never
                // checked, so a handler that fails after launch still counts as success.
                pb.inheritIO();
                pb.start();
                success = true;
            } catch (Exception e) {
                Client.LOGGER.error("[BrowserUtils] Runtime.exec() error: {}", e.getMessage());
            }
        }
        
        // With no client instance nothing is shown, even though the link may already have opened.
        if (mc != null) {
            if (success) {
                mc.method_1566().method_1999(
                    class_370.method_29047(mc, class_370.class_9037.field_47588,
                        Lang.tText("menu.opening_link"),
                        Lang.tText("menu.opening_browser")
                    )
                );
            } else {
                mc.method_1566().method_1999(
                    class_370.method_29047(mc, class_370.class_9037.field_47588,
                        Lang.tText("menu.link_failed"),
                        class_2561.method_43470(Lang.t("menu.visit_manually") + ": " + url)
                    )
                );
            }
        }
    }
    
    /**
     * Open a folder in the system's file manager
     */
    public static void openFolder(File dir) {
        class_310 mc = class_310.method_1551();
        
        // On Pojav the folder is never opened: the absolute path is shown instead and the method
        // returns, showing nothing when there is no client instance.
        if (PojavUtils.isPojav()) {
            if (mc != null) {
                mc.method_1566().method_1999(
                    class_370.method_29047(mc, class_370.class_9037.field_47588,
                        Lang.tText("menu.folder_path"),
                        class_2561.method_43470(dir.getAbsolutePath())
                    )
                );
            }
            return;
        }
        
        boolean success = false;
        
        try {
            // Desktop.open throws for a missing directory and for other failures; success then
            // stays false and the command route below is tried with the same path.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(dir);
                success = true;
            }
        } catch (Exception ignored) {}
        
        if (!success) {
            try {
                String os = System.getProperty("os.name").toLowerCase();
                ProcessBuilder pb;
                
                if (os.contains("win")) {
                    pb = new ProcessBuilder("explorer.exe", dir.getAbsolutePath());
                } else if (os.contains("mac")) {
                    pb = new ProcessBuilder("open", dir.getAbsolutePath());
                } else {
                    pb = new ProcessBuilder("xdg-open", dir.getAbsolutePath());
                }
                
                pb.inheritIO();
                pb.start();
                success = true;
            } catch (Exception e) {
                Client.LOGGER.error("[BrowserUtils] Klasör açma hatası: {}", e.getMessage());
            }
        }
        
        if (mc != null) {
            // Success shows only the folder's name, while failure shows the full absolute path so
            // it can be found by hand.
            if (success) {
                mc.method_1566().method_1999(
                    class_370.method_29047(mc, class_370.class_9037.field_47588,
                        Lang.tText("menu.opening_folder"),
                        class_2561.method_43470(dir.getName())
                    )
                );
            } else {
                mc.method_1566().method_1999(
                    class_370.method_29047(mc, class_370.class_9037.field_47588,
                        Lang.tText("menu.folder_failed"),
                        class_2561.method_43470(dir.getAbsolutePath())
                    )
                );
            }
        }
    }
}
