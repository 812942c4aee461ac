/*
 * Calls each game hook the mod listens to, as the game would, and checks the mod's reaction.
 * Fabric's chat send events are checked against BetterChatMod. The connect-screen mixin and the
 * command event are checked against AutoLoginMod. Fabric's after-entities render event is checked
 * against the distance marker. Every test restarts the mod in the shared class directory with
 * TestGame.start, which first takes the previous client off the event bus. The render test also
 * restores the shared distance state it changes.
 */
package me.teldaren.atlasclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mixin.CameraAccessor;
import me.teldaren.atlasclient.mixin.ConnectScreenMixin;
import me.teldaren.atlasclient.mod.mods.AutoLoginMod;
import me.teldaren.atlasclient.mod.mods.BetterChatMod;
import me.teldaren.atlasclient.mod.mods.distance.DistanceCalculatorState;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_9112;
import net.minecraft.class_9779;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Each event the game hands the mod through Fabric or a mixin reaches the mod that listens. */
class EventPostersTest {
    /** One game directory for the class: the mod keeps some file paths from its first start. */
    @TempDir static Path dir;

    /** The camera as CameraAccessor leaves it in the game. */
    private static final class MixedCamera extends class_4184 implements CameraAccessor {
        @Override public class_243 atlas$getPos() { return method_19326(); }
    }

    /**
     * Subscribed only during the render test, to count how many WorldRenderEvents the render hook
     * posts.
     */
    private static final class Posts {
        int count;
        @EventHandler private void onWorldRender(WorldRenderEvent event) { count++; }
    }

    /** What Fabric's hook on class_634.method_45729 does before the game sends the message. */
    private static void sendChat(class_634 net, String message) {
        // ALLOW_CHAT can refuse the message. Only an allowed message passes through MODIFY_CHAT
        // and is recorded as sent.
        if (ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(message)) {
            net.method_45729(ClientSendMessageEvents.MODIFY_CHAT.invoker().modifySendChatMessage(message));
        }
    }

    @Test
    void sentChatIsChangedByBetterChatAndACancelledOneIsNotSent() {
        TestGame.start(dir);
        BetterChatMod chat = Client.modManager().getMod(BetterChatMod.class);
        chat.setEnabled(true);
        // The prefix option is what turns "hello" into "> hello".
        chat.prefix.setEnabled(true);
        class_634 net = new class_634();
        sendChat(net, "hello");
        sendChat(net, "base at 1200 64 -3400");
        // Only one message is recorded, so the second one, carrying coordinates, was refused by
        // ALLOW_CHAT.
        assertEquals(List.of("> hello"), net.sentChat);
    }

    @Test
    void connectStartAndSentLoginCommandReachAutoLogin() throws Exception {
        TestGame.start(dir);
        AutoLoginMod autoLogin = Client.modManager().getMod(AutoLoginMod.class);
        autoLogin.setEnabled(true);
        class_639 address = new class_639("play.test", 25565);
        class_642 info = new class_642("Play", "play.test", null);
        // The handler is found by its full parameter list and invoked with a null receiver, so it
        // must be static. It runs before the real method_36877, as at the start of that method.
        Method head = ConnectScreenMixin.class.getDeclaredMethod("atlas$onConnect", class_437.class, class_310.class,
                class_639.class, class_642.class, boolean.class, class_9112.class, CallbackInfo.class);
        head.setAccessible(true);
        head.invoke(null, null, Client.mc, address, info, false, null, new CallbackInfo("method_36877", false));
        class_412.method_36877(null, Client.mc, address, info, false, null);

        class_634 net = new class_634();
        // The command event gets the text without a slash. The saved login is the slash command,
        // Base64-encoded and stored under the server's host.
        ClientSendMessageEvents.COMMAND.invoker().onSendCommandMessage("login secret");
        net.method_45730("login secret");
        assertEquals(Base64.getEncoder().encodeToString("/login secret".getBytes(StandardCharsets.UTF_8)),
                autoLogin.getSavedView().get("play.test"));
    }

    @Test
    void worldRenderDrawsTheDistanceMarkerOncePerFrame() {
        TestGame.start(dir);
        class_638 world = new class_638(class_1937.field_25179);
        Client.mc.field_1687 = world;
        Client.mc.field_1724 = new class_746(Client.mc, world, new class_634());
        DistanceCalculatorState.getInstance().setPos1(new class_2338(1, 2, 3));
        DistanceCalculatorState.getInstance().setVisible(true);
        int[] vertices = {0};
        // Proxy buffer: each non-default call returns the proxy so chained vertex calls continue,
        // and default methods run their own bodies. Each method_22912 call counts as one vertex.
        class_4588 buffer = (class_4588) Proxy.newProxyInstance(class_4588.class.getClassLoader(), new Class<?>[]{class_4588.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("method_22912")) vertices[0]++;
                    return m.isDefault() ? InvocationHandler.invokeDefault(proxy, m, args) : proxy;
                });
        Posts posts = new Posts();
        Client.EVENTBUS.subscribe(posts);
        try {
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
                @Override public class_4184 camera() { return new MixedCamera(); }
                @Override public class_4587 matrixStack() { return new class_4587(); }
                @Override public class_4597 consumers() { return layer -> buffer; }
                @Override public class_9779 tickCounter() { return new class_9779(1f); }
                @Override public class_638 world() { return world; }
            });
        } finally {
            Client.EVENTBUS.unsubscribe(posts);
            // Reset in finally because DistanceCalculatorState is one shared instance that other
            // tests would otherwise see with a visible marker.
            DistanceCalculatorState.getInstance().clear();
            DistanceCalculatorState.getInstance().setVisible(false);
        }
        assertTrue(posts.count > 0);
        // Exactly 24 vertices per posted event means the marker is drawn once per event and
        // nowhere else in the frame.
        assertEquals(24 * posts.count, vertices[0]);
    }
}
