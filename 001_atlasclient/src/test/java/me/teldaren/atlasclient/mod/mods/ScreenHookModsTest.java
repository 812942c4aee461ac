/*
 * Three mods are checked: the custom debug overlay, automatic reconnect and moving while a screen
 * is open. Each test first shows that the game's own behaviour is kept while the mod is off, then
 * enables the mod through Play.on and checks the change. Handlers are found by name through
 * reflection and invoked with hand-built CallbackInfo objects, so a test reads whether the call
 * was cancelled. What was drawn is read back from a DrawLog.
 */
package me.teldaren.atlasclient.mod.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.ServerConnectBeginEvent;
import me.teldaren.atlasclient.mixin.DebugHudMixin;
import me.teldaren.atlasclient.mixin.DisconnectedScreenMixin;
import me.teldaren.atlasclient.mixin.ScreenKeyMixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Mods that act through the game's screens, with the mixin handlers called as the woven methods call them. */
class ScreenHookModsTest {
    @TempDir Path dir;

    /**
     * Returns the first declared method whose name matches, without looking at parameter types, so
     * handler names must not be overloaded in the mixin. If no method matches,
     * NoSuchMethodException is thrown.
     */
    private static Object call(Class<?> mixin, Object self, String handler, Object... args) throws Exception {
        for (Method m : mixin.getDeclaredMethods()) {
            if (m.getName().equals(handler)) {
                m.setAccessible(true);
                // Primitive arguments arrive boxed and are unboxed by Method.invoke; an exception
                // thrown inside the handler comes back wrapped in an InvocationTargetException.
                return m.invoke(self, args);
            }
        }
        throw new NoSuchMethodException(handler);
    }

    @Test
    void customF3DrawsTheDebugLinesInsteadOfTheGame() throws Exception {
        Play.join(dir);
        List<String> lines = List.of("Minecraft 1.21.8", "", "XYZ: 1 64 2");
        DrawLog log = new DrawLog();
        // The callback is built as cancellable so that the handler is able to cancel it; with the
        // mod off it must stay uncancelled.
        CallbackInfo vanilla = new CallbackInfo("method_51745", true);
        call(DebugHudMixin.class, new DebugHudMixin(), "atlas$drawText", log, lines, true, vanilla);
        assertFalse(vanilla.isCancelled());
        // The same log is reused for the second call, so because nothing is drawn here, the later
        // assertion sees only what the mod drew.
        assertEquals(List.of(), log.texts);

        Play.on(CustomF3Mod.class);
        CallbackInfo custom = new CallbackInfo("method_51745", true);
        call(DebugHudMixin.class, new DebugHudMixin(), "atlas$drawText", log, lines, true, custom);
        assertTrue(custom.isCancelled());
        // Three lines go in and two come out: the empty middle entry is not drawn, and the order
        // of the rest is kept.
        assertEquals(List.of("Minecraft 1.21.8", "XYZ: 1 64 2"), log.texts);
    }

    /** The disconnect screen as the game shows it with DisconnectedScreenMixin woven in. */
    private static DisconnectedScreenMixin disconnected(class_437 parent) throws Exception {
        // The anonymous subclass overrides method_25426 to add a single button first and then run
        // the reconnect handler, so the handler always sees that button as the screen's first
        // child.
        DisconnectedScreenMixin screen = new DisconnectedScreenMixin(class_2561.method_43470("Connection lost")) {
            @Override protected void method_25426() {
                method_37063(class_4185.method_46430(class_2561.method_43471("gui.toMenu"), b -> { }).method_46431());
                try {
                    // The callback is not cancellable. The checked exception is wrapped because
                    // the override cannot declare it.
                    call(DisconnectedScreenMixin.class, this, "atlas$startReconnect", new CallbackInfo("method_25426", false));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        // The parent is stored through reflection before method_1507 is called, so anything that
        // runs when the screen is shown already sees it; passing null means closing the screen
        // leaves no screen behind.
        Field parentScreen = DisconnectedScreenMixin.class.getDeclaredField("field_2456");
        parentScreen.setAccessible(true);
        parentScreen.set(screen, parent);
        class_310.method_1551().method_1507(screen);
        return screen;
    }

    @Test
    void autoReconnectCountsDownOnTheDisconnectScreenThenJoinsTheLastServer() throws Exception {
        Play.join(dir);
        class_310 mc = class_310.method_1551();
        class_639 address = new class_639("play.example.net", 25565);
        class_642 info = new class_642("Example", "play.example.net", null);
        // A connect event is posted first, so a last server exists even here, and only the
        // disabled mod can explain why no reconnect happens.
        Client.EVENTBUS.post(ServerConnectBeginEvent.get(address, info));
        DisconnectedScreenMixin off = disconnected(null);
        off.method_25393();
        assertSame(off, mc.field_1755);

        AutoReconnectMod mod = Play.on(AutoReconnectMod.class);
        mod.hideButtons.setEnabled(true);
        // The event is posted again after the mod is on, so the server it reconnects to comes from
        // a post made while it is enabled.
        Client.EVENTBUS.post(ServerConnectBeginEvent.get(address, info));
        DisconnectedScreenMixin screen = disconnected(null);
        // The first child is the button added in method_25426, and hideButtons makes it invisible.
        assertFalse(((class_4185) screen.method_25396().getFirst()).field_22764);
        DrawLog log = new DrawLog();
        screen.method_25394(log, 0, 0, 0f);
        // The delay is left unchanged, so the countdown reads 3.5 seconds, and one tick is not
        // enough to end it.
        assertEquals(List.of("Reconnecting in 3.5 seconds"), log.texts);
        screen.method_25393();
        assertSame(screen, mc.field_1755);

        // With the delay at zero, the next tick ends the countdown and puts a class_412 in place
        // of the disconnect screen, using the same address object that was posted.
        mod.delay.setValue(0);
        screen.method_25393();
        class_412 connect = (class_412) mc.field_1755;
        assertSame(address, connect.address);
        // The disconnect screen's parent was null, so closing the connect screen leaves field_1755
        // null.
        connect.method_25419();
        assertNull(mc.field_1755);
    }

    /**
     * The key is passed with scancode 0 and modifiers 0. A result of true means the handler left
     * the key to the screen, meaning the callback was not cancelled.
     */
    private static boolean screenTakesKey(int key) throws Exception {
        CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("method_25404", true);
        call(ScreenKeyMixin.class, new ScreenKeyMixin(), "atlas$guiMoveKeys", key, 0, 0, cir);
        return !cir.isCancelled();
    }

    @Test
    void guiMoveKeepsSpaceAndArrowsFromTheScreenWhileItMovesThePlayer() throws Exception {
        class_746 player = Play.join(dir);
        class_310 mc = class_310.method_1551();
        mc.method_1507(new class_490(player));
        Play.on(GUIMoveMod.class);
        // 32 is the GLFW code for space. While jump is not held, space still goes to the screen.
        assertTrue(screenTakesKey(32));

        // Space, held as jump (the binding GUIMoveMod forwards it to), no longer presses the focused
        // button; the arrows turn the player.
        mc.field_1690.field_1903.method_23481(true);
        assertFalse(screenTakesKey(32));
        assertFalse(screenTakesKey(265));
        // 265 is the GLFW up arrow and 65 is A, so only the arrows and held space are taken;
        // letters still reach the screen.
        assertTrue(screenTakesKey(65));

        // When a class_408 is open in place of class_490, the arrow reaches the screen again, so
        // the mod does not take keys on every kind of screen.
        mc.method_1507(new class_408(""));
        assertTrue(screenTakesKey(265));
    }
}
