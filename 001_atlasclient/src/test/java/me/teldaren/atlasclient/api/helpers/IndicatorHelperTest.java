/*
 * Checks how players' name tags and mod-user marks follow the chat server's state. Each test uses
 * a chat server stub whose socket and presence URLs are set before the test runs. borderColour
 * renders one player's label through EntityRendererMixin's private label hook and keeps only the
 * first colour drawn. The tests compare that colour with the friend or badge border colour from
 * the mod settings. The second test covers both ways a player becomes a marked mod user: through
 * the presence list fetched on joining a server, or by being online in the chat on entering the
 * world. It also checks that disconnecting clears the mark.
 */
package me.teldaren.atlasclient.api.helpers;

import static me.teldaren.atlasclient.rtc.ChatPeer.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.mixin.EntityRendererMixin;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.mods.RTCMod;
import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.ChatPeer;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.RTCSettings;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.rtc.friend.FriendManager;
import me.teldaren.atlasclient.stubs.rtc.ChatServer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_898;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Name-tag borders for friends and the badge for other mod users, against the stand-in chat server. */
class IndicatorHelperTest {
    ChatServer server;

    @BeforeEach
    void start(@TempDir Path dir) throws Exception {
        server = new ChatServer(0).begin();
        TestGame.start(dir);
        // Any connection is closed before the URLs change; each test connects itself when it needs
        // to.
        RTCManager.disconnect();
        RTCSettings s = RTCManager.getSettings();
        s.serverUrl = server.url();
        s.presenceUrl = server.httpUrl();
        RTCManager.updateSettings(s);
    }

    @AfterEach
    void stop() throws Exception {
        RTCManager.disconnect();
        server.stop(1000);
    }

    /**
     * The colour of the first vertex drawn for a mod user's name tag (the border's top edge), as
     * the game draws the label of a player in the world through EntityRendererMixin.
     */
    static int[] borderColour(String name) throws Exception {
        int[] rgb = new int[3];
        // Every call returns the recorder so chained vertex calls continue. Only the first
        // method_1336 colour is kept, and later vertices are ignored.
        class_4588 recorder = new class_4588() {
            boolean first = true;
            public class_4588 method_22912(float x, float y, float z) { return this; }
            public class_4588 method_1336(int r, int g, int b, int a) {
                if (first) { rgb[0] = r; rgb[1] = g; rgb[2] = b; first = false; }
                return this;
            }
            public class_4588 method_22913(float u, float v) { return this; }
            public class_4588 method_60796(int u, int v) { return this; }
            public class_4588 method_22921(int u, int v) { return this; }
            public class_4588 method_22914(float x, float y, float z) { return this; }
        };
        class_638 world = Client.mc.field_1687 = new class_638(class_1937.field_25179);
        Client.mc.field_1724 = new class_746(Client.mc, world, new class_634());
        // A name-based UUID gives the same player UUID for the same name on every call.
        class_742 player = new class_742(world, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        world.addEntity(player);
        // Marked as a mod user, so the label gets a border. Whether it is the friend or the badge
        // colour then depends on the friend list and the friendBorder setting.
        IndicatorHelper.markAsAtlasClient(player.method_5667());
        class_10055 state = new class_10055();
        state.field_53528 = player.method_5628();
        state.field_53338 = new class_243(0, 2, 0);
        // Only the renderer's dispatcher and font are filled in, which is what the label hook uses
        // here.
        EntityRendererMixin<class_742> renderer = new EntityRendererMixin<>() {
            { field_4676 = new class_898(); }
            @Override public class_327 method_3932() { return Client.mc.field_1772; }
        };
        Method label = EntityRendererMixin.class.getDeclaredMethod("atlas$renderLabel", class_10017.class, class_2561.class,
                class_4587.class, class_4597.class, int.class, CallbackInfo.class);
        label.setAccessible(true);
        // The hook is private, so it is reached reflectively, with a cancellable CallbackInfo.
        label.invoke(renderer, state, class_2561.method_43470(name), new class_4587(), (class_4597) layer -> recorder, 15728880,
                new CallbackInfo("method_3926", true));
        return rgb;
    }

    /**
     * Converts 0..1 floats to 0..255 by truncation: 0.5 gives 127, since 127.5 is cut down.
     */
    static int[] ints(float[] c) { return new int[]{(int) (c[0] * 255f), (int) (c[1] * 255f), (int) (c[2] * 255f)}; }

    @Test
    void aFriendsNameTagGetsTheFriendBorder() throws Exception {
        RTCManager.connect();
        waitFor(() -> AuthManager.getInstance().isLoggedIn());
        AtlasWebSocket.sendEvent("friend_add", "Bob");
        // The friend added as "Bob" is looked up as "bob" and found.
        waitFor(() -> FriendManager.getInstance().isFriend("bob"));

        int[] friend = ints(Client.modManager().getMod(RTCMod.class).friendBorderColor.getColor().getFloatColor());
        int[] badge = ints(Client.modManager().getMod(GeneralSettings.class).atlasBadgeBorderColor.getColor().getFloatColor());
        assertArrayEquals(friend, borderColour("Bob"));
        // Steve is a mod user but not a friend, so he gets the badge colour.
        assertArrayEquals(badge, borderColour("Steve"));

        Client.modManager().getMod(RTCMod.class).friendBorder.setEnabled(false);
        // With the friend border off, a friend falls back to the badge colour. The option is
        // turned back on for the rest of the test.
        assertArrayEquals(badge, borderColour("Bob"));
        Client.modManager().getMod(RTCMod.class).friendBorder.setEnabled(true);

        AtlasWebSocket.sendEvent("friend_remove", "Bob");
        waitFor(() -> !FriendManager.getInstance().isFriend("Bob"));
    }

    @Test
    void anotherModUserGetsTheBadge() throws Exception {
        // Random UUIDs differ from the name-based ones borderColour marks, so no earlier mark can
        // match these players.
        UUID bob = UUID.randomUUID(), steve = UUID.randomUUID(), carl = UUID.randomUUID();
        // Bob's client announces itself as its own IndicatorHelper.enableClient does.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.httpUrl() + "/enableClient"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"uuid\":\"" + bob + "\"}")).build(), HttpResponse.BodyHandlers.discarding());
        // Bob and Steve are both in the server's player list, but only Bob was announced to the
        // presence service.
        class_634 network = new class_634();
        network.addPlayer(new class_640(new GameProfile(bob, "Bob")));
        network.addPlayer(new class_640(new GameProfile(steve, "Steve")));
        class_638 world = new class_638(class_1937.field_25179);
        Client.mc.field_1724 = new class_746(Client.mc, world, network);
        String own = Client.mc.field_1724.method_5667().toString();

        // The join event must mark Bob from the presence list and announce this client's own UUID;
        // both are awaited together.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(network, null, Client.mc);
        waitFor(() -> IndicatorHelper.isUsingClient(bob) && server.presence().contains(own));
        // Steve never announced himself, so he stays unmarked.
        assertFalse(IndicatorHelper.isUsingClient(steve));

        // Carl is online in the Atlas chat: his player gets the badge as it enters the world.
        ChatPeer peer = ChatPeer.login(server.url(), "Carl");
        RTCManager.connect();
        waitFor(() -> AtlasWebSocket.onlineUsers.contains("Carl"));
        // Carl is neither in the player list nor in presence. Being online in the chat is what
        // marks him as he enters the world.
        AtlasWebSocket.onPlayerEnteredWorld(new class_742(world, new GameProfile(carl, "Carl")));
        assertTrue(IndicatorHelper.isUsingClient(carl));
        peer.close();

        // Disconnecting must withdraw this client from presence and clear Bob's mark.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(network, Client.mc);
        waitFor(() -> !server.presence().contains(own));
        assertFalse(IndicatorHelper.isUsingClient(bob));
    }
}
