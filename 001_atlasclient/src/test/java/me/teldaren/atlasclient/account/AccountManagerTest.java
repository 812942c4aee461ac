/*
 * Drives VanillaAccountSwitcherScreen through clicks, typing and drawn frames. It checks
 * AccountManager's account list, accounts.json in the test directory, and the game session. Each
 * test gets a new sign-in stub, a restarted mod and a newly opened screen. Every account service
 * URL points at the stub. Logins finish asynchronously, so results are awaited with waitFor
 * instead of being read right after a click.
 */
package me.teldaren.atlasclient.account;

import static me.teldaren.atlasclient.rtc.ChatPeer.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.menu.VanillaAccountSwitcherScreen;
import me.teldaren.atlasclient.stubs.signin.SignInServer;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The account switcher screen as the user drives it, against the stand-in sign-in server. */
class AccountManagerTest {
    @TempDir Path dir;
    SignInServer signIn;
    class_310 mc;
    VanillaAccountSwitcherScreen screen;

    @BeforeEach
    void start() throws Exception {
        // The stub's address is read back through url() rather than assumed.
        signIn = new SignInServer(0).begin();
        TestGame.start(dir);
        mc = class_310.method_1551();
        AccountServices s = AccountServices.get();
        // Every sign-in and head service URL is pointed at the stub before the screen opens.
        s.microsoftUrl = s.xboxUrl = s.xstsUrl = s.minecraftUrl = s.alteningUrl = signIn.url();
        s.crafatarUrl = s.mcHeadsUrl = s.mcHeadsApiUrl = signIn.url();
        screen = new VanillaAccountSwitcherScreen(null);
        mc.method_1507(screen);
    }

    @AfterEach
    void stop() {
        signIn.stop();
    }

    void press(String key) {
        // Buttons are matched by their translated label rather than by position. The click lands 2
        // pixels inside the button's top-left corner and must be reported as handled.
        class_339 b = screen.method_25396().stream().filter(c -> c instanceof class_4185 w && w.method_25369().getString().equals(Lang.t(key)))
                .map(c -> (class_339) c).findFirst().orElseThrow();
        assertTrue(screen.method_25402(b.method_46426() + 2, b.method_46427() + 2, 0), key);
    }

    /** Clicks into the name field, types and presses Enter. */
    void type(String text) {
        assertTrue(screen.method_25402(screen.field_22789 / 2.0, screen.field_22790 / 2.0, 0));
        for (char c : text.toCharArray()) screen.method_25400(c, 0);
        // 257 is GLFW's Enter key; 256, used in the tests, is Escape.
        screen.method_25404(257, 0, 0);
    }

    void selectRow(int row) {
        // Rows start at y 34 and are 43 high, and the click lands 10 pixels into the row: row 0 at
        // y 44, row 1 at y 87.
        assertTrue(screen.method_25402(screen.field_22789 / 2.0, 34 + row * 43 + 10, 0));
    }

    /** The centred texts the screen draws in one frame. */
    List<String> frame() {
        List<String> texts = new CopyOnWriteArrayList<>();
        // A drawing context whose centred-text method only records the string, so the test reads
        // what the screen would show.
        screen.method_25394(new class_332(mc, null) {
            @Override public void method_27534(class_327 tr, class_2561 text, int x, int y, int color) { texts.add(text.getString()); }
        }, 0, 0, 0f);
        return texts;
    }

    String sessionName() { return mc.method_1548().method_1676(); }

    @Test
    void offlineAccountIsAddedLoggedInRemovedAndKeptOverARestart() throws Exception {
        press("account.switcher.add");
        type("   ");
        // Three spaces count as an empty name. Escape then leaves the add prompt before the next
        // add.
        assertTrue(AccountManager.get().getAccounts().isEmpty(), "an empty name is refused");
        screen.method_25404(256, 0, 0);

        press("account.switcher.add");
        type("Alex");
        assertEquals(List.of("Alex"), AccountManager.get().getAccounts().stream().map(SavedAccount::displayName).toList());

        selectRow(0);
        press("account.switcher.login");
        waitFor(() -> sessionName().equals("Alex"));
        waitFor(() -> frame().contains(Lang.t("account.login.success") + "Alex"));
        assertEquals(AccountType.Cracked, AccountManager.get().getAccounts().getFirst().type);

        File file = dir.resolve("config/atlasclient/accounts.json").toFile();
        // A second AccountManager on the same file reads back what was saved, as a restart would.
        // An offline account keeps its name as the credential and caches the session's UUID.
        SavedAccount kept = new AccountManager(file).getAccounts().getFirst();
        assertEquals("Alex", kept.credential);
        assertEquals(mc.method_1548().method_44717().toString(), kept.cache.uuid);

        press("account.switcher.delete");
        assertTrue(AccountManager.get().getAccounts().isEmpty());
        assertTrue(new AccountManager(file).getAccounts().isEmpty());
    }

    @Test
    void microsoftFlowShowsItsDeviceCodeAndLogsIn() throws Exception {
        press("account.switcher.add_microsoft");
        String template = Lang.t("account.switcher.microsoft.code");
        // 6 is the length of "%code%". The template parts around it locate the device code in the
        // drawn text, whatever the translation says.
        String before = template.substring(0, template.indexOf("%code%")), after = template.substring(template.indexOf("%code%") + 6);
        String[] code = new String[1];
        waitFor(() -> frame().stream().filter(t -> t.startsWith(before) && t.endsWith(after)).findFirst()
                .map(t -> code[0] = t.substring(before.length(), t.length() - after.length())).isPresent());

        // Opening the stub's link page with the shown code and a name completes the device sign-in
        // as Steve.
        HttpResponse<String> page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(signIn.url() + "/link?code=" + code[0] + "&name=Steve")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(200, page.statusCode());
        waitFor(() -> sessionName().equals("Steve"));
        assertEquals(SignInServer.uuidOf("Steve"), mc.method_1548().method_44717());
        SavedAccount added = AccountManager.get().getAccounts().getFirst();
        assertEquals(AccountType.Microsoft, added.type);
        assertFalse(added.credential.isBlank(), "the refresh token is kept for the next login");

        // Logging in again from the saved account alone must also succeed.
        var again = AccountManager.get().login(added);
        waitFor(again::isDone);
        assertTrue(again.get().success, again.get().message);
    }

    @Test
    void signInErrorsAreReportedAndLeaveTheSession() throws Exception {
        signIn.addSessionToken("token-1", "Sam");
        signIn.addAltToken("alt-1", "Alt");
        String start = sessionName();
        // Three refused logins: an empty offline name, an unknown session token and an unknown alt
        // token. Each must fail with the translated failure prefix.
        for (SavedAccount bad : List.of(new SavedAccount(AccountType.Cracked, ""), new SavedAccount(AccountType.Session, "nope"),
                new SavedAccount(AccountType.TheAltening, "unknown"))) {
            var login = AccountManager.get().login(bad);
            waitFor(login::isDone);
            AccountManager.LoginResult r = login.get();
            assertFalse(r.success);
            assertTrue(r.message.startsWith(Lang.t("account.login.failed")), r.message);
        }
        // Failed logins leave the session as it was.
        assertEquals(start, sessionName());

        // Tokens registered on the stub switch the session to their names.
        var session = AccountManager.get().login(new SavedAccount(AccountType.Session, "token-1"));
        waitFor(session::isDone);
        assertEquals("Sam", sessionName());
        var alt = AccountManager.get().login(new SavedAccount(AccountType.TheAltening, "alt-1"));
        waitFor(alt::isDone);
        assertEquals("Alt", sessionName());
        assertTrue(alt.get().success);
    }
}
