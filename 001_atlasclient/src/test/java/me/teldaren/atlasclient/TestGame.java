package me.teldaren.atlasclient;

import java.nio.file.Path;

import me.teldaren.atlasclient.mod.Mod;

import net.minecraft.class_310;

/**
 * Starts the mod on the stand-in game as MinecraftClientMixin does (new Client, then init), with the
 * game directory in a test folder; stop() takes the previous client off the shared event bus.
 */
public final class TestGame {
    private TestGame() {}

    public static Client start(Path gameDir) {
        stop();
        System.setProperty("atlas.gameDir", gameDir.toString());
        new class_310();
        Client client = new Client();
        client.init();
        return client;
    }

    public static void stop() {
        if (Client.modManager() == null) return;
        for (Mod mod : Client.modManager().getMods()) {
            if (mod.isEnabled()) mod.setEnabled(false);
        }
        Client.EVENTBUS.unsubscribe(Client.modManager());
        Client.EVENTBUS.unsubscribe(Client.INSTANCE);
    }
}
