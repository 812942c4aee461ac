/*
 * Tests the join-token handshake. A token file in the game directory is read on joining a server,
 * sent once as a TokenPayload when the server accepts that channel, and deleted. join plays one
 * connection: it registers the accepted channels, fires the join event, runs end-of-tick events
 * and disconnects. The sender only records payloads, so sent holds everything that went out across
 * all joins in the test.
 */
package me.teldaren.atlasclient.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.TestGame;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtlasAuthNetworkingTest {
    /** Joins a server that accepts the given channels, as the game does, then runs client ticks. */
    static void join(PacketSender sender, List<class_8710.class_9154<?>> channels, int ticks) {
        class_310 mc = class_310.method_1551();
        // Registering the channels first lets the mod see whether the server accepts the token
        // channel when the join event fires.
        ClientPlayNetworking.connect(sender, channels);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), sender, mc);
        // Ticks give the mod time to read the file and send after joining; the test asserts only
        // once they have all run.
        for (int i = 0; i < ticks; i++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        // Disconnecting ends the connection, so each join call starts a fresh connection.
        ClientPlayNetworking.disconnect();
    }

    @Test
    void joinTokenIsReadSentOnceToAServerThatAcceptsTheChannelAndDeleted(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        Path token = Files.createDirectories(dir.resolve("atlasclient")).resolve("join_token");
        // The trailing newline is written on purpose: the payload checked below carries only
        // "tok-123".
        Files.writeString(token, "tok-123\n");
        List<class_8710> sent = new ArrayList<>();
        PacketSender sender = sent::add;

        join(sender, List.of(AtlasAuthNetworking.TokenPayload.ID), 5);
        assertFalse(Files.exists(token));
        assertEquals(1, sent.size());
        assertEquals("tok-123", new String(((AtlasAuthNetworking.TokenPayload) sent.getFirst()).data(), StandardCharsets.UTF_8));

        // By now the file is gone, so a second join has nothing to send and the count stays at
        // one.
        join(sender, List.of(AtlasAuthNetworking.TokenPayload.ID), 5);
        assertEquals(1, sent.size(), "a token goes out once");

        Files.writeString(token, "tok-456");
        // A server with no accepted channels gets a new token file deleted within 100 ticks, so
        // the later join that does accept the channel finds nothing to send.
        join(sender, List.of(), 100);
        assertFalse(Files.exists(token));
        join(sender, List.of(AtlasAuthNetworking.TokenPayload.ID), 5);
        assertEquals(1, sent.size(), "a server without the channel gets nothing, and the token is dropped");
    }
}
