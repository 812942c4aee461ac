/*
 * Sends the user to a voting page. create() adds an in-game browser tab when the Rinku class can
 * be loaded; otherwise it returns this screen, whose first initialisation launches the system
 * browser and shows a toast with the outcome. The screen shows the title, a note and the URL, with
 * one button that closes to no screen.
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

public class VoteScreen extends class_437 {
    public static final String VOTE_URL = "https://vote-site.example/vote";
    /**
     * Limits openVoteInBrowser to the first method_25426 call on an instance, even if the widgets
     * are built again.
     */
    private boolean urlOpened = false;
    
    /**
     * Creates the vote screen. If Rinku is installed, opens a tab in the
     * in-game browser at the vote URL. Otherwise returns the fallback
     * screen, which opens the URL in the system browser.
     */
    public static class_437 create() {
        // Throwable is caught, so a failure while adding the tab also falls back to this screen,
        // not just a missing class.
        try {
            Class.forName("de.keksuccino.rinku.Rinku");
            // Rinku is installed — open in its browser
            TabManager tabManager = AtlasBrowserScreen.getTabManager();
            tabManager.addTab(VOTE_URL);
            return new AtlasBrowserScreen();
        } catch (Throwable ignored) {
            // Rinku not available — show our fallback screen
            return new VoteScreen();
        }
    }

    public VoteScreen() {
        super(class_2561.method_43470(Lang.t("menu.vote_title")));
    }

    @Override
    protected void method_25426() {
        if (!this.urlOpened) {
            openVoteInBrowser();
            this.urlOpened = true;
        }
        
        int btnW = 120;
        int btnH = 20;
        // Closes by setting the current screen to null rather than returning to a previous screen.
        this.method_37063(class_4185.method_46430(Lang.tText("btn.disable"), button -> {
            if (this.field_22787 != null) this.field_22787.method_1507(null);
        }).method_46434(this.field_22789 / 2 - btnW / 2, this.field_22790 / 2 + 20, btnW, btnH).method_46431());
    }

    /**
     * Tries the Desktop API first, then an opener command chosen from os.name. Success only means
     * a command started, not that a page loaded. A toast reports either outcome, and the failure
     * toast names the address to visit by hand.
     */
    private void openVoteInBrowser() {
        boolean success = false;
        
        // Try Desktop API first
        try {
            if (Desktop.isDesktopSupported() 
                    && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(VOTE_URL));
                success = true;
            }
        } catch (Exception ignored) {}
        
        // Fallback: launch the OS URL opener
        if (!success) {
            try {
                String os = System.getProperty("os.name").toLowerCase();
                ProcessBuilder pb;
                if (os.contains("win")) {
                    pb = new ProcessBuilder("cmd.exe", "/c", "start", VOTE_URL);
                } else if (os.contains("mac")) {
                    pb = new ProcessBuilder("open", VOTE_URL);
                } else {
                    pb = new ProcessBuilder("xdg-open", VOTE_URL);
                }
                pb.inheritIO();
                pb.start();
                success = true;
            } catch (Exception e) {
                Client.LOGGER.error("[VoteScreen] Runtime.exec() failed: " + e.getMessage());
            }
        }
        
        class_310 mc = class_310.method_1551();
        if (success) {
            mc.method_1566().method_1999(class_370.method_29047(mc,
                class_370.class_9037.field_47588,
                class_2561.method_43470(Lang.t("menu.vote_opening")),
                class_2561.method_43470(Lang.t("menu.opening_browser"))));
        } else {
            mc.method_1566().method_1999(class_370.method_29047(mc,
                class_370.class_9037.field_47588,
                class_2561.method_43470(Lang.t("menu.browser_failed")),
                class_2561.method_43470(Lang.t("menu.visit_manually") + ": vote-site.example/vote")));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Tints the whole screen before super draws the button, then draws the title, the note and
        // the URL over it.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0100000);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.method_25440(), this.field_22789 / 2, this.field_22790 / 2 - 30, 0xFFFFFF);
        context.method_25300(this.field_22793, Lang.t("menu.vote_opened"), this.field_22789 / 2, this.field_22790 / 2 - 10, 0xA0A0A0);
        context.method_25300(this.field_22793, VOTE_URL, this.field_22789 / 2, this.field_22790 / 2 + 2, 0x6080FF);
    }
}
