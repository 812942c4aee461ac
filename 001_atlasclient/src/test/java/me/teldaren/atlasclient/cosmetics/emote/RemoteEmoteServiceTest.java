/*
 * Checks that RemoteEmoteService shares custom emotes by content hash through a stub chat server.
 * Uploading custom_hop yields "remote_" plus the hex SHA-256 of the file bytes, and a network URL
 * under /emotes/ that keeps the extension. ensureAvailable then downloads another player's
 * .emotecraft file, installs it and runs the callback. A file whose bytes do not match the hash in
 * its URL is fetched once, but it is neither installed nor reported ready.
 */
package me.teldaren.atlasclient.cosmetics.emote;

import static me.teldaren.atlasclient.cosmetics.CommunityTexturesTest.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.RTCSettings;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.stubs.rtc.ChatServer;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RemoteEmoteServiceTest {
    @Test
    void customEmoteIsUploadedAndOthersAreFetchedByHashUnlessTheBytesDiffer(@TempDir Path dir) throws Exception {
        Path file = Files.createDirectories(dir.resolve("atlas-client/emotes")).resolve("hop.json");
        Files.writeString(file, EmoteWorld.json("Hop", 30, true));
        ChatServer server = new ChatServer(0).begin();
        try {
            TestGame.start(dir);
            RTCSettings settings = RTCManager.getSettings();
            settings.serverUrl = server.url();
            RTCManager.updateSettings(settings);
            RTCManager.connect();
            await(AuthManager.getInstance()::isLoggedIn);
            EmoteRegistry registry = EmoteRegistry.getInstance();

            String hash = sha256(Files.readAllBytes(file));
            // upload returns a future, and get with a 10-second timeout turns a hang into a
            // failure.
            assertEquals("remote_" + hash, RemoteEmoteService.upload("custom_hop").get(10, TimeUnit.SECONDS));
            assertEquals("/emotes/" + hash + ".json", registry.getNetworkUrl("custom_hop"));

            byte[] theirs = EmoteWorld.emotecraft(24, true);
            String theirHash = sha256(theirs);
            server.putFile("/emotes/" + theirHash + ".emotecraft", theirs);
            AtomicBoolean ready = new AtomicBoolean();
            RemoteEmoteService.ensureAvailable("remote_" + theirHash, "/emotes/" + theirHash + ".emotecraft", () -> ready.set(true));
            class_310 mc = class_310.method_1551();
            // Each poll calls mc.method_1574 before reading the flag; the later swapped check does
            // the same, so the test expects the callback to be delivered during that call.
            await(() -> { mc.method_1574(); return ready.get(); });
            // emotecraft(24, true) declares endTick 24, so a length of 24 shows these exact bytes
            // were installed.
            assertEquals(24f, registry.get("remote_" + theirHash).orElseThrow().length());

            // The claimed hash is taken over different bytes from those the server holds, so the
            // downloaded bytes cannot match it.
            String claimed = sha256("something else".getBytes());
            String url = "/emotes/" + claimed + ".json";
            server.putFile(url, EmoteWorld.json("Swapped", 20, false).getBytes());
            AtomicBoolean swapped = new AtomicBoolean();
            RemoteEmoteService.ensureAvailable("remote_" + claimed, url, () -> swapped.set(true));
            // fileHits shows the download happened exactly once; the sleep and the extra
            // method_1574 call give any wrongly queued callback a chance to run before the test
            // asserts that none did.
            await(() -> server.fileHits(url) == 1);
            Thread.sleep(300);
            mc.method_1574();
            assertFalse(swapped.get());
            assertTrue(registry.get("remote_" + claimed).isEmpty());
        } finally {
            RTCManager.disconnect();
            server.stop(1000);
        }
    }

    private static String sha256(byte[] bytes) throws Exception {
        // Lowercase hex of the SHA-256 digest, the same form the expected ids and URLs use.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }
}
