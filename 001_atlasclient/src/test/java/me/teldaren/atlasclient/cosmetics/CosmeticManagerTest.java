/*
 * Checks that cape, hat and skin choices made through CosmeticManager survive a simulated game
 * restart, and that the cape choice reaches a stub chat server for the logged-in player. The test
 * connects and logs in first, equips all three items, restarts and reads them back. It then
 * unequips all three and restarts again, expecting nulls. restart clears the singleton by
 * reflection before TestGame.start, so getInstance builds a new manager from the save file in the
 * same directory.
 */
package me.teldaren.atlasclient.cosmetics;

import static me.teldaren.atlasclient.cosmetics.CommunityTexturesTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.RTCSettings;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.stubs.rtc.ChatServer;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CosmeticManagerTest {
    @Test
    void capeHatAndSkinAreEquippedAndTakenOffKeptOverARestartAndTheCapeReachesTheChatServer(@TempDir Path dir) throws Exception {
        // Port 0 lets the stub pick a free port, and server.url() is then copied into the settings
        // so the client connects to that port.
        ChatServer server = new ChatServer(0).begin();
        try {
            restart(dir);
            RTCSettings settings = RTCManager.getSettings();
            settings.serverUrl = server.url();
            RTCManager.updateSettings(settings);
            RTCManager.connect();
            // Cosmetics are equipped only after login completes, so the server has a logged-in
            // player to attach the cape to.
            await(AuthManager.getInstance()::isLoggedIn);

            CosmeticManager cosmetics = CosmeticManager.getInstance();
            cosmetics.selectCape("flame");
            cosmetics.equipHat("tophat", "atlas-client:textures/cosmetics/tophat.png");
            cosmetics.equipSkin("knight", "atlas-client:textures/cosmetics/knight.png");
            // The server learns of the cape asynchronously, so the check polls instead of
            // asserting at once.
            await(() -> "flame".equals(server.cape("Player")));

            cosmetics = restart(dir);
            assertEquals("flame", cosmetics.getActiveCapeId());
            assertEquals("tophat", cosmetics.getActiveHatId());
            // The single "namespace:path" string given to equipHat is expected back as a
            // class_2960 built from the two parts.
            assertEquals(class_2960.method_60655("atlas-client", "textures/cosmetics/tophat.png"), cosmetics.getHatTexture());
            assertEquals(class_2960.method_60655("atlas-client", "textures/cosmetics/knight.png"), cosmetics.getSkinTexture());

            cosmetics.unequipCape();
            cosmetics.unequipHat();
            cosmetics.unequipSkin();
            await(() -> server.cape("Player") == null);
            cosmetics = restart(dir);
            assertNull(cosmetics.getActiveCapeId());
            assertNull(cosmetics.getActiveHatId());
            assertNull(cosmetics.getHatTexture());
            assertNull(cosmetics.getSkinTexture());
        } finally {
            // Disconnect and stop run even when an assertion fails, so the connection and the stub
            // server do not outlive the test.
            RTCManager.disconnect();
            server.stop(1000);
        }
    }

    /** A new game start: the manager is built again from its save file. */
    private static CosmeticManager restart(Path dir) throws Exception {
        // Clearing the static instance field forces getInstance to construct a new manager;
        // without it the old in-memory state would be returned and loading from the save file
        // would go untested.
        var instance = CosmeticManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TestGame.start(dir);
        return CosmeticManager.getInstance();
    }
}
