/*
 * Checks that a chat message from another player becomes a bubble in the comic theme, and that the
 * bubble is no longer drawn once its duration is over. Frame logs fill colours and text with its
 * colour, and render posts a Render2DEvent that draws onto it. The test sets identity matrices for
 * nametag projection and screen centre, so the other player's nearby position projects onto the
 * screen. Timing uses real sleeps measured from the moment the message arrives.
 */
package me.teldaren.atlasclient.mod.mods;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.event.events.Render2DEvent;
import me.teldaren.atlasclient.utils.render.NametagUtils;
import me.teldaren.atlasclient.utils.render.RenderUtils;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatBubblesModTest {
    /** Records the fills' colours and the text drawn. */
    private static final class Frame extends class_332 {
        final List<Integer> fills = new ArrayList<>();
        final List<String> text = new ArrayList<>();

        Frame() { super(Client.mc, null); }

        @Override public void method_25294(int x1, int y1, int x2, int y2, int color) { fills.add(color); }
        /**
         * Logs each string as text#hexcolor, so one assertion checks both, e.g. "hello
         * there#ff000000".
         */
        @Override public void method_25303(class_327 tr, String s, int x, int y, int color) { text.add(s + "#" + Integer.toHexString(color)); }
    }

    private static Frame render() {
        Frame frame = new Frame();
        Client.EVENTBUS.post(Render2DEvent.get(frame, Client.mc.method_22683(), 1f));
        return frame;
    }

    @Test
    void chatFromAnotherPlayerMakesABubbleInTheThemeThatFadesAfterItsTime(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        ChatBubblesMod mod = Client.modManager().getMod(ChatBubblesMod.class);
        // Enabled only when off, so the mod ends up on either way.
        if (!mod.isEnabled()) mod.enable();
        mod.theme.setMode("mode.chatbubbles.comic");
        // The test reads 2.0 as seconds: the later wait reaches 2100 ms after the message, just
        // past it.
        mod.duration.setValue(2.0);
        class_638 world = new class_638(class_1937.field_25179);
        Client.mc.field_1687 = world;
        Client.mc.field_1724 = new class_746(Client.mc, world, new class_634());
        GameProfile alex = new GameProfile(UUID.randomUUID(), "Alex");
        class_742 other = new class_742(world, alex);
        // With identity view and projection, a point within one block of the camera is on screen.
        other.method_5814(0.2, -2.4, 0.5);
        // Both players go into the world, so it holds the player whose profile the message
        // carries.
        world.addEntity(Client.mc.field_1724);
        world.addEntity(other);
        NametagUtils.onRender(new Matrix4f());
        RenderUtils.updateScreenCenter(new Matrix4f(), new Matrix4f());

        long sent = System.currentTimeMillis();
        // Fires the chat-receive callback with Alex's profile and the text "<Alex> hello there";
        // the bubble is expected to show only "hello there".
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(class_2561.method_43470("<Alex> hello there"), null, alex, null, Instant.now());
        // 300 ms in, well inside the 2 s duration.
        Thread.sleep(300);
        Frame shown = render();
        assertTrue(shown.text.contains("hello there#ff000000"), shown.text.toString());
        // The comic theme: a white body at the opacity setting (0.86) and a black border.
        assertTrue(shown.fills.contains(0xDBFFFFFF) && shown.fills.stream().anyMatch(c -> (c & 0xFFFFFF) == 0 && c != 0), shown.fills.toString());

        // Waits until 2100 ms after the message was sent, or not at all if that time has already
        // passed.
        Thread.sleep(Math.max(0, sent + 2100 - System.currentTimeMillis()));
        Frame later = render();
        // No white fill and no text starting with "hello": the bubble is gone.
        assertTrue(later.fills.stream().noneMatch(c -> (c & 0xFFFFFF) == 0xFFFFFF) && later.text.stream().noneMatch(t -> t.startsWith("hello")));
    }
}
