/*
 * Exercises the mods that act on the player and camera: zoom, freelook, auto respawn, anti-AFK,
 * the auto clicker and the time changer. Most tests join through Play and drive the mod with ticks
 * and key events. The auto clicker test joins with MixedGame, whose click accessors count clicks.
 * Results are read back from the mod, the player or the world.
 */
package me.teldaren.atlasclient.mod.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.OpenScreenEvent;
import me.teldaren.atlasclient.mixin.MinecraftClientAccessor;
import me.teldaren.atlasclient.mixininterface.IMinecraftClient;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerModsTest {
    @TempDir Path dir;

    @Test
    void zoomNarrowsTheFovWhileItsKeyIsHeldAndScrollZoomsFurther() {
        Play.join(dir);
        ZoomMod zoom = Play.on(ZoomMod.class);
        zoom.smoothZoom.setEnabled(false);
        Play.ticks(1);
        // With the key up, the FOV passes through unchanged at 70.
        assertEquals(70.0, zoom.getFOV(70.0, 1f), 1e-9);

        Play.key(zoom.button.getKeyCode(), 1);
        Play.ticks(1);
        // With the key held and smoothing off, the FOV is 70 / 3 ≈ 23.33.
        assertEquals(70.0 / 3.0, zoom.getFOV(70.0, 1f), 1e-9);
        zoom.scroll = 2;
        Play.ticks(1);
        // Scroll 2 doubles the divisor to 6: 70 / 6 ≈ 11.67.
        assertEquals(70.0 / 6.0, zoom.getFOV(70.0, 1f), 1e-9);
        // Scrolling out past the plain zoom widens the view beyond the normal FOV.
        zoom.scroll = -8;
        Play.ticks(1);
        // Scroll -8 gives 1.6 times the normal FOV: 112.
        assertEquals(70.0 * 1.6, zoom.getFOV(70.0, 1f), 1e-9);

        Play.key(zoom.button.getKeyCode(), 0);
        Play.ticks(1);
        // Releasing the key restores 70 and resets scroll to 0.
        assertEquals(70.0, zoom.getFOV(70.0, 1f), 1e-9);
        assertEquals(0, zoom.scroll);
    }

    @Test
    void freeLookTurnsTheCameraAsVanillaTurnsThePlayer() {
        class_746 player = Play.join(dir);
        player.method_36457(10f);
        FreelookMod look = Play.on(FreelookMod.class);
        assertTrue(look.playerMode());

        // Mouse down (positive dy) looks down, as in vanilla; the player keeps its angles.
        assertTrue(look.consumeRotation(100, 40));
        assertEquals(15f, look.yaw(0f), 1e-4);
        assertEquals(16f, look.pitch(0f), 1e-4);
        assertEquals(10f, player.method_36455(), 1e-4);
    }

    @Test
    void autoRespawnRespawnsAndCancelsTheDeathScreen() {
        class_746 player = Play.join(dir);
        // Health 0 leaves the player dead.
        player.method_6033(0f);
        OpenScreenEvent shown = Client.EVENTBUS.post(OpenScreenEvent.get(new class_418(class_2561.method_43470("x"), false)));
        // Before the mod is on, the death screen opens as usual.
        assertFalse(shown.isCancelled());

        Play.on(AutoRespawnMod.class);
        OpenScreenEvent death = Client.EVENTBUS.post(OpenScreenEvent.get(new class_418(class_2561.method_43470("x"), false)));
        assertTrue(death.isCancelled());
        // Respawning restores health to 20.
        assertEquals(20f, player.method_6032());
    }

    @Test
    void antiAfkSendsItsMessageOnceItsIntervalHasPassed() {
        class_746 player = Play.join(dir);
        AntiAFKMod afk = Client.modManager().getMod(AntiAFKMod.class);
        afk.jump.setEnabled(false);
        afk.sendMessages.setEnabled(true);
        // 5 seconds is 100 ticks, so the message goes out on tick 101. The spin of 7 degrees per
        // tick over 101 ticks gives a yaw of 707.
        afk.messageDelaySec.value = 5;
        afk.enable();

        Play.ticks(100);
        assertEquals(List.of(), player.field_3944.sentChat);
        Play.ticks(1);
        assertEquals(List.of("Atlas Client!"), player.field_3944.sentChat);
        // The spin turns the player a little every tick.
        assertEquals(101 * 7f, player.method_36454(), 1e-3);
    }

    /** The game with what MinecraftClientMixin adds: the attack accessor and the queued right click. */
    static final class MixedGame extends class_310 implements MinecraftClientAccessor, IMinecraftClient {
        int attacks, uses;
        @Override public int atlas$getAttackCooldown() { return field_1771; }
        @Override public void atlas$setAttackCooldown(int value) { field_1771 = value; }
        @Override public boolean atlas$leftClick() { return method_1536(); }
        /**
         * Counts each left click and reports it as done.
         */
        @Override public boolean method_1536() { attacks++; return true; }
        /**
         * Counts each queued right click.
         */
        @Override public void atlas$rightClick() { uses++; }
    }

    @Test
    void autoClickerClicksAtItsRateAndHoldsTheOtherButton() {
        Play.join(dir, MixedGame::new);
        MixedGame game = (MixedGame) class_310.method_1551();
        AutoClickerMod clicker = Client.modManager().getMod(AutoClickerMod.class);
        clicker.rightMode.setMode("autoclicker.mode.hold");
        clicker.enable();

        // Delay 2: one left click every third tick.
        Play.ticks(9);
        assertEquals(3, game.attacks);
        // Hold mode keeps field_1904 pressed.
        assertTrue(game.field_1690.field_1904.method_1434());
        clicker.leftDelay.value = 0;
        Play.ticks(4);
        // A delay of 0 clicks every tick: 3 + 4 = 7.
        assertEquals(7, game.attacks);

        clicker.disable();
        // Disabling releases the held button.
        assertFalse(game.field_1690.field_1904.method_1434());
    }

    @Test
    void timeChangerHoldsTheClientTimeAndRestoresItWhenOff() {
        Play.join(dir);
        class_310 mc = class_310.method_1551();
        // The world's time is 1000 before the mod is on.
        mc.field_1687.method_28104().method_165(1000L);
        TimeChangerMod time = Client.modManager().getMod(TimeChangerMod.class);
        time.time.value = 18000;
        time.enable();
        Play.ticks(1);
        assertEquals(18000L, mc.field_1687.method_8532());
        // When the world's own time advances between mod ticks, the next mod tick sets it back to
        // 18000.
        mc.field_1687.tickTime();
        Play.ticks(1);
        assertEquals(18000L, mc.field_1687.method_8532());

        time.disable();
        // Disabling restores the 1000 the world had before.
        assertEquals(1000L, mc.field_1687.method_8532());
    }
}
