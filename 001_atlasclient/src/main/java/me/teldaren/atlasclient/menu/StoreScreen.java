/*
 * Gives the store either as a tab in the built-in browser screen or, when the Rinku class can't be
 * loaded, as a plain screen that launches the system browser. create probes for Rinku by
 * reflection and falls back to a StoreScreen on any Throwable. That screen's setup method calls
 * openStoreInBrowser once, which tries Desktop.browse, then an OS-specific command, and reports
 * the outcome in a toast. The render method draws a dark overlay and three centred lines of text.
 */
package me.teldaren.atlasclient.menu;

import java.awt.Desktop;
import java.net.URI;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.browser.AtlasBrowserScreen;
import me.teldaren.atlasclient.browser.TabManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_370;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class StoreScreen extends class_437 {

    public static final String STORE_URL = "https://shop.example/store";
    /**
     * Keeps the browser from launching again if the setup method runs more than once on the same
     * instance.
     */
    private boolean urlOpened = false;

    /**
     * Returns an AtlasBrowserScreen loaded with the store URL
     * when Rinku is available, otherwise falls back to the
     * StoreScreen that opens in an external browser.
     */
    public static class_437 create() {
        // Catching Throwable sends both a missing class and any failure while adding the tab or
        // building the browser screen to the fallback.
        try {
            // Check if Rinku is available
            Class.forName("de.keksuccino.rinku.Rinku");
            TabManager tm = AtlasBrowserScreen.getTabManager();
            tm.addTab(STORE_URL);
            return new AtlasBrowserScreen();
        } catch (Throwable t) {
            // Rinku not available fallback to external browser
            return new StoreScreen();
        }
    }

    public StoreScreen() {
        super(class_2561.method_43470(Lang.t("menu.store_title")));
    }

    @Override
    protected void method_25426() {
        // The launch happens before the button is added, so a failed launch still leaves a usable
        // screen showing the address.
        if (!urlOpened) {
            openStoreInBrowser();
            urlOpened = true;
        }
        int btnW = 120;
        int btnH = 20;
        // The button is 120x20, centred horizontally and placed 20 px below the middle; its action
        // passes null to method_1507 only when field_22787 is set.
        method_37063(net.minecraft.class_4185.method_46430(Lang.tText("btn.disable"), button -> {
            if (field_22787 != null) field_22787.method_1507(null);
        }).method_46434(field_22789 / 2 - btnW / 2, field_22790 / 2 + 20, btnW, btnH).method_46431());
    }

    private void openStoreInBrowser() {
        // Set only after browse returns or a process starts; a started process counts as success
        // even if the command later fails, because its exit code is never checked.
        boolean success = false;

        // ── Method 1: Desktop.browse() ──────────────────────────
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(STORE_URL));
                success = true;
            }
        } catch (Exception ignored) {}

        // ── Method 2: ProcessBuilder fallback ───────────────────
        if (!success) {
            try {
                String os = System.getProperty("os.name").toLowerCase();
                ProcessBuilder pb;
                // Tested in order, so a Windows name wins, then a name containing mac, and
                // anything else uses xdg-open.
                if (os.contains("win")) {
                    pb = new ProcessBuilder("cmd.exe", "/c", "start", STORE_URL);
                } else if (os.contains("mac")) {
                    pb = new ProcessBuilder("open", STORE_URL);
                } else {
                    pb = new ProcessBuilder("xdg-open", STORE_URL);
                }
                pb.inheritIO();
                pb.start();
                success = true;
            } catch (Exception e) {
                Client.LOGGER.error("[StoreScreen] Runtime.exec() failed: " + e.getMessage());
            }
        }

        // ── Toast ───────────────────────────────────────────────
        class_310 mc = class_310.method_1551();
        // Both toasts use the same type; only the text differs, and the failure text gives the
        // address to type by hand.
        if (success) {
            mc.method_1566().method_1999(
                class_370.method_29047(mc, class_370.class_9037.field_47588,
                    class_2561.method_43470(Lang.t("menu.store_opening")),
                    class_2561.method_43470(Lang.t("menu.opening_browser"))));
        } else {
            mc.method_1566().method_1999(
                class_370.method_29047(mc, class_370.class_9037.field_47588,
                    class_2561.method_43470(Lang.t("menu.browser_failed")),
                    class_2561.method_43470(Lang.t("menu.visit_manually") + ": shop.example/store")));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The overlay is drawn before super and the text after it, so widgets sit above the fill
        // and the three text lines above everything.
        context.method_25294(0, 0, field_22789, field_22790, 0xC0100000);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(
            field_22793,
            method_25440(),
            field_22789 / 2,
            field_22790 / 2 - 30,
            0xFFFFFF
        );
        context.method_25300(
            field_22793,
            Lang.t("store.opened_browser"),
            field_22789 / 2,
            field_22790 / 2 - 10,
            0xA0A0A0
        );
        context.method_25300(
            field_22793,
            STORE_URL,
            field_22789 / 2,
            field_22790 / 2 + 2,
            0x6080FF
        );
    }
}
