/*
 * Checks that a mod's keybind setting turns the mod on and off through key events posted on the
 * client event bus, and that its event handlers react only while it is on. Each test starts the
 * game in its own temp directory and binds AutoReconnectMod's keybind to K. It then presses the
 * key and reads back isEnabled and the last server address the mod recorded.
 */
package me.teldaren.atlasclient.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.events.ServerConnectBeginEvent;
import me.teldaren.atlasclient.mod.mods.AutoReconnectMod;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_639;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModManagerTest {
    private static final int KEY_K = 75;

    /**
     * Sends a full press, action 1 then action 0 for the same key; the tests expect one call to
     * flip the mod once.
     */
    private static void press(int key) {
        Client.EVENTBUS.post(KeyPressEvent.get(key, 0, 1, 0L));
        Client.EVENTBUS.post(KeyPressEvent.get(key, 0, 0, 0L));
    }

    @Test
    void keybindTogglesModAndItsHandlersRunOnlyWhileOn(@TempDir Path dir) {
        TestGame.start(dir);
        AutoReconnectMod mod = Client.modManager().getMod(AutoReconnectMod.class);
        // The keybind must be in the mod's settings list exactly once, compared by identity.
        assertEquals(1, mod.settings.stream().filter(s -> s == mod.keybind).count());
        mod.keybind.setKeyCode(KEY_K);

        press(KEY_K);
        assertTrue(mod.isEnabled());
        class_639 first = new class_639("first.test", 25565);
        Client.EVENTBUS.post(ServerConnectBeginEvent.get(first, null));
        assertSame(first, mod.getLastServerAddress());

        press(KEY_K);
        assertFalse(mod.isEnabled());
        // Posted while the mod is off, so the recorded address must stay the first one; the
        // handler no longer runs.
        Client.EVENTBUS.post(ServerConnectBeginEvent.get(new class_639("second.test", 25565), null));
        assertSame(first, mod.getLastServerAddress());
    }

    @Test
    void keybindIsIgnoredWhileAScreenIsOpenOrUnbound(@TempDir Path dir) {
        TestGame.start(dir);
        AutoReconnectMod mod = Client.modManager().getMod(AutoReconnectMod.class);
        mod.keybind.setKeyCode(KEY_K);
        // Any open screen in field_1755 makes the press land while a screen is up, and the mod
        // must stay off.
        class_310.method_1551().field_1755 = new class_437(null) {};
        press(KEY_K);
        assertFalse(mod.isEnabled());

        class_310.method_1551().field_1755 = null;
        // Key code 0 leaves the keybind unbound, so a press of key 0 must not enable the mod.
        mod.keybind.setKeyCode(0);
        Client.EVENTBUS.post(KeyPressEvent.get(0, 0, 1, 0L));
        assertFalse(mod.isEnabled());
    }
}
