/*
 * Drives the /rtc client command end to end against a test chat server, with the game playing user
 * "Player" and a second peer, Bob, logged in beside it. All tests share one game directory, server
 * and peer. Before each test, the client is reconnected if needed and the test waits until both
 * users are online, so a test that disconnects leaves no lasting effect. run executes a command
 * line and returns its feedback as plain strings. typed and inGameChat check the two chat paths:
 * what the mod takes from typed text, and what ends up in the game chat.
 */
package me.teldaren.atlasclient.commands;

import static me.teldaren.atlasclient.rtc.ChatPeer.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.mixin.ChatScreenMixin;
import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.ChatInterceptor;
import me.teldaren.atlasclient.rtc.ChatPeer;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.RTCSettings;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.stubs.rtc.ChatServer;
import me.teldaren.atlasclient.utils.Lang;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The /rtc command against the stand-in chat server; the other client is a plain peer ("Bob"). */
class RTCCommandTest {
    /**
     * The directory is static so the game, its settings and the join_token file persist for the
     * whole class.
     */
    @TempDir static Path dir;
    static ChatServer server;
    static ChatPeer bob;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server take any free port; server.url() then gives the address the
        // client and Bob use.
        server = new ChatServer(0).begin();
        TestGame.start(dir);
        // The client is disconnected before the server URL changes, so the next connect goes to
        // this server.
        RTCManager.disconnect();
        RTCSettings s = RTCManager.getSettings();
        s.serverUrl = server.url();
        RTCManager.updateSettings(s);
        bob = ChatPeer.login(server.url(), "Bob");
    }

    @AfterAll
    static void stop() throws Exception {
        RTCManager.disconnect();
        server.stop(1000);
        TestGame.stop();
    }

    @BeforeEach
    void connected() throws Exception {
        if (!RTCManager.isConnected()) RTCManager.connect();
        // Waiting for two online users makes sure Bob's presence has reached the client before any
        // test reads the online list or the counts.
        waitFor(() -> AuthManager.getInstance().isLoggedIn() && AtlasWebSocket.onlineUsers.size() >= 2);
    }

    static List<String> run(String line) {
        FabricClientCommandSource source = new FabricClientCommandSource(class_310.method_1551());
        // executeCommand must return true, which means the line was dispatched. The feedback is
        // then read from the source the command wrote to.
        assertTrue(ClientCommandManager.executeCommand(line, source));
        return source.getFeedback().stream().map(class_2561::getString).toList();
    }

    /**
     * Every feedback line is expected to start with the translated rtc.cmd.prefix, followed by the
     * text for the key.
     */
    static String line(String key) { return Lang.t("rtc.cmd.prefix") + Lang.t(key); }

    /** Whether a line of the game chat holds the text, colour codes left out. */
    @SuppressWarnings("unchecked")
    static boolean inGameChat(String text) {
        try {
            // field_2061 is read through reflection as the chat list of lines. The regex strips
            // each § plus the character after it, so colour codes do not break the contains check.
            Field f = class_338.class.getDeclaredField("field_2061");
            f.setAccessible(true);
            return ((List<class_303>) f.get(class_310.method_1551().field_1705.method_1743())).stream()
                    .anyMatch(l -> l.comp_893().getString().replaceAll("§.", "").contains(text));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text typed into the chat screen, through ChatScreenMixin as the game calls it; true when taken from the game. */
    static boolean typed(String message) throws Exception {
        Method m = ChatScreenMixin.class.getDeclaredMethod("onSendMessage", String.class, boolean.class, CallbackInfo.class);
        m.setAccessible(true);
        // The CallbackInfo is built as cancellable, so the mixin can cancel it. A cancelled call
        // means the mod took the message and the game would not send it.
        CallbackInfo ci = new CallbackInfo("method_44056", true);
        m.invoke(new ChatScreenMixin(), message, true, ci);
        return ci.isCancelled();
    }

    @Test
    void rtcModeSendsTypedChatToTheOtherClient() throws Exception {
        // Disconnecting first makes the /rtc toggle report "connecting" as well as turning the
        // mode on, giving four feedback lines.
        RTCManager.disconnect();
        List<String> on = run("/rtc");
        assertEquals(List.of(line("rtc.cmd.connecting"), line("rtc.cmd.mode") + Lang.t("rtc.cmd.on"),
                line("rtc.cmd.mode_on_hint"), line("rtc.cmd.mode_off_hint")), on);
        waitFor(() -> AuthManager.getInstance().isLoggedIn());
        assertTrue(typed("hello bob"));
        // Bob sees the message as coming from "Player", the name the test game runs under.
        assertEquals("Player", bob.expect("global_chat", m -> m.get("message").getAsString().equals("hello bob")).get("from").getAsString());
        // Text starting with "/" is not taken in RTC mode, so game commands still reach the
        // server.
        assertFalse(typed("/spawn"));
        // In RTC mode, interceptChatMessage returns false and the text still reaches Bob. With the
        // mode off, it returns true, as asserted at the end of this test.
        assertFalse(ChatInterceptor.interceptChatMessage("sent by another path"));
        bob.expect("global_chat", m -> m.get("message").getAsString().equals("sent by another path"));

        bob.chat("hi player");
        waitFor(() -> inGameChat(Lang.t("rtc.chat.prefix.global").replaceAll("§.", "") + "Bob: hi player"));

        // With the client already connected, the second toggle gives only the "mode off" line.
        assertEquals(List.of(line("rtc.cmd.mode") + Lang.t("rtc.cmd.off")), run("/rtc"));
        assertFalse(typed("to the server"));
        assertTrue(ChatInterceptor.interceptChatMessage("to the server"));
    }

    @Test
    void onlineListsBothStatusShowsTheStateAndHelpLists() throws Exception {
        List<String> online = run("/rtc online");
        // The header ends with the count, here "2):", for Player and Bob.
        assertEquals(line("rtc.cmd.online_users") + "2):", online.getFirst());
        assertTrue(online.stream().anyMatch(l -> l.endsWith("Player")) && online.stream().anyMatch(l -> l.endsWith("Bob")));

        List<String> status = run("/rtc durum");
        assertTrue(status.contains(line("rtc.cmd.connection") + Lang.t("rtc.cmd.connected")));
        assertTrue(status.contains(line("rtc.cmd.online_count") + "2 " + Lang.t("rtc.cmd.users")));
        assertTrue(status.contains(line("rtc.cmd.color_label") + RTCManager.getSettings().chatColorHex));
        assertTrue(status.contains(line("rtc.cmd.logged_in")));

        assertTrue(run("/rtc yardim").stream().anyMatch(l -> l.contains(Lang.t("rtc.cmd.help_title"))));
    }

    @Test
    void connectAndDisconnect() throws Exception {
        // baglan while connected only reports "already connected". ayril really disconnects, which
        // Bob sees as a presence event with online set to false.
        assertEquals(List.of(line("rtc.cmd.already_connected")), run("/rtc baglan"));
        assertEquals(List.of(line("rtc.cmd.disconnected_msg")), run("/rtc ayril"));
        assertFalse(RTCManager.isConnected());
        bob.expect("presence", m -> m.get("user").getAsString().equals("Player") && !m.get("online").getAsBoolean());
        assertEquals(List.of(line("rtc.cmd.already_disconnected")), run("/rtc ayril"));
        // While disconnected, online refuses with the short "not connected" line.
        assertEquals(List.of(line("rtc.cmd.not_connected_short")), run("/rtc online"));

        // Reconnecting reports "connecting" at once; login finishes later, so the test waits for
        // it and for Bob's online presence.
        assertEquals(List.of(line("rtc.cmd.connecting")), run("/rtc baglan"));
        waitFor(() -> AuthManager.getInstance().isLoggedIn());
        bob.expect("presence", m -> m.get("user").getAsString().equals("Player") && m.get("online").getAsBoolean());
    }

    /** Sends a message from Bob and reports whether it reached the game chat (it always reaches the panel list). */
    static boolean shown(Runnable send, String text) throws Exception {
        send.run();
        // Waiting on AtlasWebSocket.messages means the client has received the message, whether or
        // not it is shown in chat.
        waitFor(() -> AtlasWebSocket.messages.stream().anyMatch(m -> m.text().equals(text)));
        Thread.sleep(50);
        // The short sleep and the pass through method_1574 let work handed to the game run first.
        // A false result then means the message was held back rather than not yet shown.
        class_310.method_1551().method_1574();
        return inGameChat(text);
    }

    @Test
    void visibilityTogglesHideOrShowEachKindOfMessage() throws Exception {
        // Each toggle command flips one kind between panel-only and shown, so running it a second
        // time restores the setting for the next check.
        assertEquals(List.of(line("rtc.cmd.global_mchat") + Lang.t("rtc.cmd.hide"), line("rtc.cmd.global_hide_hint")), run("/rtc mchat"));
        assertFalse(shown(() -> bob.chat("global one"), "global one"));
        run("/rtc mchat");
        assertTrue(shown(() -> bob.chat("global two"), "global two"));

        assertEquals(List.of(line("rtc.cmd.dm_mchat") + Lang.t("rtc.cmd.hide")), run("/rtc dmchat"));
        assertFalse(shown(() -> bob.event("dm", "Player", "secret one"), "secret one"));
        run("/rtc dmchat");
        assertTrue(shown(() -> bob.event("dm", "Player", "secret two"), "secret two"));

        // gizle hides every RTC message from the game chat until it is run again.
        assertEquals(List.of(line("rtc.cmd.messages_label") + Lang.t("rtc.cmd.hidden")), run("/rtc gizle"));
        assertFalse(shown(() -> bob.chat("hidden one"), "hidden one"));
        run("/rtc gizle");

        assertEquals(List.of(line("rtc.cmd.joinleave_mchat") + Lang.t("rtc.cmd.hide")), run("/rtc presence"));
        ChatPeer carl = ChatPeer.login(server.url(), "Carl");
        waitFor(() -> AtlasWebSocket.onlineUsers.contains("Carl"));
        shown(() -> bob.chat("after carl"), "after carl");
        // With presence lines hidden, Carl's join must not appear. "after carl" is sent and waited
        // for first, so that the join has had time to arrive.
        assertFalse(inGameChat("Carl" + Lang.t("rtc.chat.joined").replaceAll("§.", "")));
        // Presence lines are shown again before Carl leaves, so the "left" line is expected to
        // reach the chat.
        run("/rtc presence");
        carl.close();
        waitFor(() -> inGameChat("Carl" + Lang.t("rtc.chat.left").replaceAll("§.", "")));

        assertEquals(List.of(line("rtc.cmd.group_mchat") + Lang.t("rtc.cmd.hide")), run("/rtc gchat"));
        assertTrue(RTCManager.getSettings().isPanelOnly("group"));
        // Group is already panel-only, and the first panelonly hides all three kinds anyway. The
        // second shows all three.
        assertEquals(List.of(line("rtc.cmd.all_hide")), run("/rtc panelonly"));
        RTCSettings s = RTCManager.getSettings();
        assertTrue(s.isPanelOnly("global") && s.isPanelOnly("dm") && s.isPanelOnly("group"));
        assertEquals(List.of(line("rtc.cmd.all_show")), run("/rtc panelonly"));
        // This reuses the s taken before the second toggle, so it relies on getSettings returning
        // the object the command changed.
        assertFalse(s.isPanelOnly("global") || s.isPanelOnly("dm") || s.isPanelOnly("group"));
    }

    @Test
    void colourSetsAndResetsAndTheOtherClientSeesIt() throws Exception {
        // The hex is accepted without "#" and stored with it. The feedback echoes the text as
        // typed.
        assertEquals(List.of(line("rtc.cmd.color_updated") + "ff8800"), run("/rtc renk ff8800"));
        assertEquals("#ff8800", RTCManager.getSettings().chatColorHex);
        // "/rtc" followed by free text sends it as global chat, and each message carries the
        // current colour for Bob to see.
        run("/rtc in orange");
        assertEquals("#ff8800", bob.expect("global_chat", m -> m.get("message").getAsString().equals("in orange")).get("color").getAsString());

        run("/rtc renk #00ff00");
        run("/rtc in green");
        assertEquals("#00ff00", bob.expect("global_chat", m -> m.get("message").getAsString().equals("in green")).get("color").getAsString());

        // sifirla sets the colour back to RTCSettings.DEFAULT_COLOR.
        assertEquals(List.of(line("rtc.cmd.color_reset")), run("/rtc renk sifirla"));
        run("/rtc back to default");
        assertEquals(RTCSettings.DEFAULT_COLOR, bob.expect("global_chat", m -> m.get("message").getAsString().equals("back to default")).get("color").getAsString());
    }

    @Test
    void malformedColourIsRefusedWithItsMessage() {
        String before = RTCManager.getSettings().chatColorHex;
        // Three shapes are refused: too short, a non-hex digit, and seven digits after "#". Each
        // gives one parser error line and leaves the colour as it was.
        for (String bad : List.of("fff", "12345g", "#ff88001")) {
            List<String> out = run("/rtc renk " + bad);
            assertEquals(1, out.size());
            assertTrue(out.getFirst().startsWith("Expected a 6-digit RGB color"), out.getFirst());
        }
        assertEquals(before, RTCManager.getSettings().chatColorHex);
    }

    @Test
    void muteAndUnmuteWorkForAModeratorAndRefuseOthers() throws Exception {
        // As a plain user the command gives no feedback. The server refuses Bob's own mute attempt
        // with an error that mentions moderators.
        assertEquals(List.of(), run("/rtc mute Bob"));
        bob.event("mute", "Player", 5, "spam");
        bob.expect("error", m -> m.get("message").getAsString().contains("moderators"));

        server.setRank("Player", 2);
        // The rank is changed on the server and only takes effect after re-authentication, so the
        // test waits until the settings report moderation rights.
        AuthManager.getInstance().reAuthAsNewMcSession();
        waitFor(() -> RTCManager.getSettings().canModerate());
        assertTrue(run("/rtc durum").contains(line("rtc.cmd.rank_label") + Lang.t("role.moderator")));

        // "5" is read as minutes and the remaining words, "spam links", become the reason. Bob
        // receives both in the muted event.
        assertEquals(1, run("/rtc mute Bob 5 spam links").size());
        var muted = bob.expect("muted", m -> true);
        assertEquals(5, muted.get("minutes").getAsInt());
        assertEquals("spam links", muted.get("reason").getAsString());
        bob.chat("still here?");
        // While muted, Bob's chat is refused by the server.
        bob.expect("error", m -> m.get("message").getAsString().contains("muted"));

        assertEquals(List.of(Lang.t("rtc.cmd.prefix") + "§7Bob " + Lang.t("rtc.cmd.unmuted")), run("/rtc unmute Bob"));
        bob.expect("unmuted", m -> true);
        bob.chat("free again");
        // After unmute, Bob's chat reaches this client again.
        waitFor(() -> AtlasWebSocket.messages.stream().anyMatch(m -> m.text().equals("free again")));
    }

    @Test
    void authAsksForAJoinToken() throws Exception {
        Path token = dir.resolve("atlasclient").resolve("join_token");
        assertEquals(List.of(line("rtc.cmd.auth_sent")), run("/rtc auth"));
        // The token is written to the same atlasclient/join_token path that the join handshake
        // reads, and it must be one the server issued.
        waitFor(() -> Files.exists(token));
        assertTrue(server.joinTokens().contains(Files.readString(token)));

        RTCManager.disconnect();
        // yetkilendir gives the same auth request, but while disconnected it only reports "not
        // connected".
        assertEquals(List.of(line("rtc.cmd.not_connected")), run("/rtc yetkilendir"));
    }
}
