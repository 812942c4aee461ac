/*
 * Drives the emote wheel and emote playback by posting events against an EmoteWorld whose player
 * carries an AtlasEmoteController. The first test builds a wheel from the built-in emotes plus
 * seven custom extras. It holds and releases the wheel key over two render ticks with the hovered
 * slice forced to "dance". It then ticks the world to check looping, music and the stop once
 * field_6235 is set. The second test plays a short custom emote to its end, then again with a loop
 * override from EmoteLoopConfig. Both tests share one static directory, and release clears held
 * keys after each test.
 */
package me.teldaren.atlasclient.cosmetics.emote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.zigythebird.playeranimcore.animation.Animation;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.event.events.RenderTickEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.cosmetics.CosmeticManager;

import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5498;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmoteWheelTest {
    /** One game directory for the class: the mod keeps some file paths from its first start. */
    @TempDir static Path dir;

    @AfterEach
    void release() {
        // pressedKeys is static, so a key left in it would still read as held in the next test.
        class_3675.pressedKeys.clear();
    }

    @Test
    void wheelOffersEightEmotesAndTheChosenOnePlaysWithMusicUntilDamage() throws Exception {
        Path emotes = Files.createDirectories(dir.resolve("atlas-client/emotes"));
        // Seven 20-tick non-looping extras bring the registry to at least 10 emotes, more than the
        // wheel's eight slots, so the cap is exercised.
        for (int i = 0; i < 7; i++) Files.writeString(emotes.resolve("extra" + i + ".json"), EmoteWorld.json("Extra " + i, 20, false));
        TestGame.start(dir);
        class_310 mc = class_310.method_1551();
        EmoteWorld world = new EmoteWorld(mc);
        // The perspective starts at field_26664; the test expects field_26665 while the emote
        // plays and field_26664 again once it stops.
        mc.field_1690.method_31043(class_5498.field_26664);

        List<String> ids = EmoteWheelConfig.getInstance().buildWheelIds();
        assertTrue(EmoteRegistry.getInstance().getAll().size() >= 10);
        assertEquals(8, ids.size());
        int dance = ids.indexOf("dance");
        assertTrue(dance >= 0);

        // Turns the wheel binding into the key code that class_3675 reports, so adding it to
        // pressedKeys makes the key read as held.
        int key = class_3675.method_15981(EmoteWheel.keyEmoteWheel.method_1428()).method_1444();
        class_3675.pressedKeys.add(key);
        // The first render tick sees the key held; the second, after the key is removed, sees the
        // release and plays the hovered slice.
        Client.EVENTBUS.post(RenderTickEvent.get());
        // The cursor rests on the dance slice (render() works it out from the cursor each frame).
        var hovered = EmoteWheel.class.getDeclaredField("hoveredSlice");
        hovered.setAccessible(true);
        hovered.setInt(EmoteWheel.getInstance(), dance);
        class_3675.pressedKeys.remove(key);
        Client.EVENTBUS.post(RenderTickEvent.get());

        AtlasEmoteController controller = world.player.atlas$getEmoteController();
        assertEquals("dance", controller.getActiveEmoteId());
        assertEquals(class_5498.field_26665, mc.field_1690.method_31044());
        // After 60 ticks the animation tick is below 40, which shows the dance wrapped around
        // instead of running on.
        for (int t = 0; t < 60; t++) tick(world);
        assertTrue(controller.isPlaying(), "the dance loops");
        assertTrue(controller.getAnimationTick() < 40f);
        // The sound count here is the baseline for the check that music stops.
        int notes = world.sounds.size();
        assertTrue(notes >= 10, "the dance's song plays: " + notes);

        // With field_6235 above zero, a single tick is enough to stop the emote and clear the
        // active emote id.
        world.player.field_6235 = 10;
        tick(world);
        assertFalse(controller.isPlaying());
        assertNull(CosmeticManager.getInstance().getActiveEmoteId());
        assertEquals(class_5498.field_26664, mc.field_1690.method_31044());
        for (int t = 0; t < 20; t++) tick(world);
        // Twenty more ticks add no sound, so no notes play after the stop.
        assertEquals(notes, world.sounds.size(), "the music stops with the emote");
    }

    @Test
    void anEmoteEndsByItselfUnlessItsLoopIsOverridden() throws Exception {
        Files.createDirectories(dir.resolve("atlas-client/emotes"));
        // json("Short", 10, false) sets stopTick to 10 + 2 = 12, so the emote still plays after 11
        // ticks and has ended within 3 more.
        Files.writeString(dir.resolve("atlas-client/emotes/short.json"), EmoteWorld.json("Short", 10, false));
        TestGame.start(dir);
        EmoteWorld world = new EmoteWorld(class_310.method_1551());
        AtlasEmoteController controller = world.player.atlas$getEmoteController();

        CosmeticManager.getInstance().playEmote("custom_short");
        for (int t = 0; t < 11; t++) tick(world);
        assertTrue(controller.isPlaying(), "it plays until its stop tick");
        for (int t = 0; t < 3; t++) tick(world);
        assertFalse(controller.isPlaying());
        assertNull(CosmeticManager.getInstance().getActiveEmoteId());

        // LOOP overrides the file's isLoop false; the finally block passes null to remove the
        // override again, because the directory and its config are shared with the other test.
        EmoteLoopConfig.getInstance().setLoopType("custom_short", Animation.LoopType.LOOP);
        try {
            CosmeticManager.getInstance().playEmote("custom_short");
            for (int t = 0; t < 40; t++) tick(world);
            assertTrue(controller.isPlaying());
            assertEquals("custom_short", CosmeticManager.getInstance().getActiveEmoteId());
        } finally {
            EmoteLoopConfig.getInstance().setLoopType("custom_short", null);
        }
    }

    /**
     * One simulated game tick: the pre event, the player's own tick, field_6235 counted down by
     * one while positive, then the post event.
     */
    private static void tick(EmoteWorld world) {
        Client.EVENTBUS.post(TickEvent.Pre.get());
        world.player.method_5773();
        if (world.player.field_6235 > 0) world.player.field_6235--;
        Client.EVENTBUS.post(TickEvent.Post.get());
    }
}
