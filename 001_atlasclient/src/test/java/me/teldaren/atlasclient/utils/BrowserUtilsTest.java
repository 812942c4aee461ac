/*
 * Puts an executable script named xdg-open in the single PATH folder; the script appends each URL
 * it gets to a file. The tests then check that opening links, the store screen and the vote screen
 * all launch it and show a toast. The second test deletes the script to check the fallback toast.
 * toasts() reads the toast list through reflection.
 */
package me.teldaren.atlasclient.utils;

import static me.teldaren.atlasclient.rtc.ChatPeer.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.menu.StoreScreen;
import me.teldaren.atlasclient.menu.VoteScreen;

import net.minecraft.class_374;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The test JVM is headless and its PATH is one folder (see the pom), so the links go to the system
 * URL opener, xdg-open, found there as on a user's machine.
 */
class BrowserUtilsTest {
    /**
     * Resolved against the whole PATH value, so this only works because PATH holds exactly one
     * folder.
     */
    private static final Path OPENER = Path.of(System.getenv("PATH"), "xdg-open");

    /** The toasts shown so far, as "title: description". */
    private static List<String> toasts() throws ReflectiveOperationException {
        Field f = class_374.class.getDeclaredField("toasts");
        f.setAccessible(true);
        // Every toast is turned into a string, so toast content is compared through its toString
        // form.
        return ((List<?>) f.get(Client.mc.method_1566())).stream().map(Object::toString).toList();
    }

    /** A stand-in xdg-open: it records each URL it is given. */
    private static Path opener(Path dir) throws IOException {
        Path opened = dir.resolve("opened.txt");
        Files.createDirectories(OPENER.getParent());
        // The script appends $1 to a file, so several launches add up to one line per URL.
        Files.writeString(OPENER, "#!/bin/sh\necho \"$1\" >> '" + opened + "'\n");
        OPENER.toFile().setExecutable(true);
        return opened;
    }

    @Test
    void linkStoreAndVoteOpenInTheSystemBrowserWithAToast(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        Path opened = opener(dir);
        BrowserUtils.openLink("https://example.com/news");
        // create() is checked to return the screen type before it is shown, and the asserts pass
        // the screen through to method_1507.
        Client.mc.method_1507(assertInstanceOf(StoreScreen.class, StoreScreen.create()));
        Client.mc.method_1507(assertInstanceOf(VoteScreen.class, VoteScreen.create()));
        List<String> urls = List.of("https://example.com/news", StoreScreen.STORE_URL, VoteScreen.VOTE_URL);
        // The browser is launched in a separate process, so the file is polled until all three
        // URLs are in it, in any order.
        waitFor(() -> {
            try {
                return Files.exists(opened) && Files.readAllLines(opened).containsAll(urls);
            } catch (IOException e) {
                // A read that fails, for example while the script is still writing, counts as not
                // done yet, and the check is tried again.
                return false;
            }
        });
        // All three toasts use the same description, and they must appear in the order the links
        // were opened.
        String opening = ": " + Lang.t("menu.opening_browser");
        assertEquals(List.of(Lang.t("menu.opening_link") + opening, Lang.t("menu.store_opening") + opening,
                Lang.t("menu.vote_opening") + opening), toasts());
    }

    @Test
    void aLinkThatCannotBeOpenedIsShownToVisitByHand(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        // With no opener on PATH, opening cannot work, and the failure toast has to carry the URL.
        Files.deleteIfExists(OPENER);
        BrowserUtils.openLink("https://example.com/page");
        // The check is made straight away, without waitFor.
        assertEquals(List.of(Lang.t("menu.link_failed") + ": " + Lang.t("menu.visit_manually") + ": https://example.com/page"), toasts());
    }
}
