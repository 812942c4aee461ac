/*
 * Exercises how EmoteRegistry loads custom emote files from atlas-client/emotes and how it refuses
 * bad input. The first test writes two valid files (JSON and .emotecraft, built by EmoteWorld) and
 * two broken ones before start. It then checks ids, display names, lengths, loop type, a keyframe
 * value and the source path, and expects one toast naming each broken file. The second test feeds
 * installRemote malformed payloads, each of which must throw IOException and leave no entry. It
 * then installs a valid payload and checks that it survives reload.
 */
package me.teldaren.atlasclient.cosmetics.emote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.zigythebird.playeranimcore.animation.Animation;

import me.teldaren.atlasclient.TestGame;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmoteRegistryTest {
    @Test
    void customEmotesLoadFromTheEmotesFolderAndBrokenOnesAreRefusedWithAMessage(@TempDir Path dir) throws Exception {
        Path emotes = Files.createDirectories(dir.resolve("atlas-client/emotes"));
        // json("Hop around", 30, true) gives endTick 30 and a right-arm pitch keyframe of -90
        // degrees at tick 30 / 2 = 15, which is why the test expects length 30, LOOP and -90
        // degrees in radians.
        Files.writeString(emotes.resolve("Hop.json"), EmoteWorld.json("Hop around", 30, true));
        Files.write(emotes.resolve("spin.emotecraft"), EmoteWorld.emotecraft(16, true));
        // The JSON is cut off inside the moves array, so parsing has to fail.
        Files.writeString(emotes.resolve("broken.json"), "{\"name\":\"Broken\",\"emote\":{\"endTick\":20,\"moves\":[");
        // withEmoteData false writes only the icon sub-packet, so the file carries no animation.
        Files.write(emotes.resolve("noanim.emotecraft"), EmoteWorld.emotecraft(16, false));
        TestGame.start(dir);
        EmoteRegistry registry = EmoteRegistry.getInstance();

        // The id is "custom_" plus the lowercased file stem, so "Hop.json" becomes custom_hop; the
        // display name comes from the JSON "name" field.
        Animation hop = registry.get("custom_hop").orElseThrow();
        assertEquals("Hop around", registry.getDisplayName("custom_hop"));
        assertEquals(30f, hop.length());
        assertEquals(Animation.LoopType.LOOP, hop.loopType());
        // Keyframe 1 is the tick-15 move; "degrees": true means the stored -90 has to come back as
        // radians, compared within 1e-6.
        assertEquals((float) Math.toRadians(-90), hop.bones().get("rightArm").get("pitch").get(1).value(), 1e-6);
        assertEquals(emotes.resolve("Hop.json"), registry.getCustomFile("custom_hop"));
        Animation spin = registry.get("custom_spin").orElseThrow();
        assertEquals(16f, spin.length());
        // The only moved axis that emotecraft writes is index 8 + 5, with value 0.5 at endTick /
        // 2, read back here as torso roll keyframe 0.
        assertEquals(0.5f, spin.bones().get("torso").get("roll").get(0).value());
        // The .emotecraft file has no name field, so the display name falls back to the file stem
        // "spin".
        assertEquals("spin", registry.getDisplayName("custom_spin"));
        assertTrue(registry.get("wave").isPresent(), "built-in emotes load beside the custom ones");

        assertTrue(registry.get("custom_broken").isEmpty());
        assertTrue(registry.get("custom_noanim").isEmpty());
        // Toasts are turned into strings, so each check only needs a message that contains the bad
        // file's name.
        List<String> toasts = class_310.method_1551().method_1566().toasts().stream().map(Object::toString).toList();
        assertTrue(toasts.stream().anyMatch(t -> t.contains("broken.json")), toasts.toString());
        assertTrue(toasts.stream().anyMatch(t -> t.contains("noanim.emotecraft")), toasts.toString());
    }

    @Test
    void badEmoteFilesAreRefusedAndLeaveTheRegistryAsItWas(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        EmoteRegistry registry = EmoteRegistry.getInstance();
        // Each payload breaks one rule: an empty moves list, endTick 0, a looping emote whose
        // returnTick equals its endTick of 20, and a top-level array instead of an object.
        String noMoves = "{\"emote\":{\"endTick\":20,\"moves\":[]}}";
        String noLength = "{\"emote\":{\"endTick\":0,\"moves\":[{\"tick\":0,\"head\":{\"yaw\":1}}]}}";
        String badReturn = "{\"emote\":{\"endTick\":20,\"isLoop\":true,\"returnTick\":20,\"moves\":[{\"tick\":0,\"head\":{\"yaw\":1}}]}}";
        for (String bad : List.of(noMoves, noLength, badReturn, "[]")) {
            assertThrows(IOException.class, () -> registry.installRemote("remote_x", "/emotes/x.json", bad.getBytes()), bad);
        }
        byte[] truncated = EmoteWorld.emotecraft(16, true);
        // Dropping the last 5 bytes leaves less emote data than the sub-packet's declared length,
        // so reading has to fail.
        assertThrows(IOException.class, () -> registry.installRemote("remote_x", "/emotes/x.emotecraft", java.util.Arrays.copyOf(truncated, truncated.length - 5)));
        // After every failure, neither an animation nor a network URL is recorded for remote_x.
        assertTrue(registry.get("remote_x").isEmpty());
        assertNull(registry.getNetworkUrl("remote_x"));

        // The same bytes without the truncation are accepted, and the given path is recorded as
        // the emote's network URL.
        registry.installRemote("remote_y", "/emotes/y.emotecraft", truncated);
        assertNotNull(registry.get("remote_y").orElse(null));
        assertEquals("/emotes/y.emotecraft", registry.getNetworkUrl("remote_y"));
        // reload rescans the local files, and remote entries must not be dropped by it.
        registry.reload();
        assertTrue(registry.get("remote_y").isPresent(), "a reload keeps the emotes fetched from other players");
    }
}
