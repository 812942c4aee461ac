/*
 * Checks three chat mods against events posted on the client bus and the chat the local player's
 * field_3944 records in sentChat. Play.join gives each test a fresh game and world in the per-test
 * temp directory.
 */
package me.teldaren.atlasclient.mod.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.SendCommandEvent;
import me.teldaren.atlasclient.api.event.events.SendMessageEvent;
import me.teldaren.atlasclient.api.event.events.ServerConnectBeginEvent;

import net.minecraft.class_639;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatModsTest {
    @TempDir Path dir;

    @Test
    void keyboardMacrosSendTheirMessageOrCommandOnTheirKey() {
        class_746 player = Play.join(dir);
        KeyboardMacroMod macros = Play.on(KeyboardMacroMod.class);
        // Three macros: key 74 sends a padded message and key 76 a command. The third has key 0,
        // an unbound slot whose text must never go out.
        macros.setMacroData(3, new int[]{74, 76, 0}, new String[]{"  hello all ", "/spawn", "never"});

        Play.press(74);
        Play.press(76);
        // Key 77 has no macro, so only two sends reach the list, and the message arrives trimmed.
        Play.press(77);
        assertEquals(List.of("hello all", "/spawn"), player.field_3944.sentChat);
    }

    @Test
    void betterChatAddsItsAffixesAndHoldsBackCoordinates() {
        Play.join(dir);
        BetterChatMod chat = Client.modManager().getMod(BetterChatMod.class);
        chat.prefix.setEnabled(true);
        chat.suffix.setEnabled(true);
        chat.suffixSmallCaps.setEnabled(false);
        chat.enable();

        // post hands back the same event, so the message the mod rewrote can be read from it.
        SendMessageEvent sent = Client.EVENTBUS.post(SendMessageEvent.get("hi"));
        assertFalse(sent.isCancelled());
        // With small caps off, the prefix "> " and the suffix " | Atlas Client!" are added as
        // plain text.
        assertEquals("> hi | Atlas Client!", sent.message);
        // A message holding three numbers, like coordinates, is cancelled.
        assertTrue(Client.EVENTBUS.post(SendMessageEvent.get("base at 1200 64 -300")).isCancelled());
    }

    @Test
    void autoLoginKeepsTheLoginCommandAndSendsItOnTheNextJoin() {
        class_746 player = Play.join(dir);
        AutoLoginMod login = Play.on(AutoLoginMod.class);
        class_639 server = new class_639("autologin.test", 25565);
        Client.EVENTBUS.post(ServerConnectBeginEvent.get(server, null));
        // An ordinary command comes before the login command, and only the login command is kept.
        Client.EVENTBUS.post(SendCommandEvent.get("say hi"));
        Client.EVENTBUS.post(SendCommandEvent.get("login s3cret"));
        // Nothing is sent during the session where the command was typed.
        Play.ticks(40);
        assertEquals(List.of(), player.field_3944.sentChat);

        Client.EVENTBUS.post(ServerConnectBeginEvent.get(server, null));
        // The delay times 20 ticks per second: a delay of 2.0 gives 40 quiet ticks, and the next
        // tick sends the command.
        Play.ticks((int) (login.delay.getValue() * 20));
        assertEquals(List.of(), player.field_3944.sentChat);
        Play.ticks(1);
        // The stored command goes out with its leading slash restored.
        assertEquals(List.of("/login s3cret"), player.field_3944.sentChat);
    }
}
