/*
 * Checks that BiomeTitleMod draws a biome title after the player walks into another biome, even
 * when the tick that saw the change and the next ImGui frame fall in the same millisecond. World
 * reports a desert at x 100 and above, and plains elsewhere. Each test sets up its own ImGui
 * context with no ini file and a built font atlas, and destroys it afterwards. frame counts the
 * vertices the mod drew, so zero means nothing was shown.
 */
package me.teldaren.atlasclient.mod.mods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import imgui.ImGui;
import imgui.type.ImInt;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BiomeTitleModTest {
    /** Plains, with a desert east of x 100. */
    private static final class World extends class_638 {
        /**
         * A biome holder under the registry key worldgen/biome with the id desert, wrapping a new
         * class_1959.
         */
        final class_6880<class_1959> desert = new class_6880.class_6883<>(class_5321.method_29179(
                class_5321.method_29180(class_2960.method_60656("worldgen/biome")), class_2960.method_60656("desert")), new class_1959());

        World() { super(class_1937.field_25179); }

        /**
         * Any position with x of 100 or more gets the desert; the rest falls back to the
         * superclass.
         */
        @Override public class_6880<class_1959> method_23753(class_2338 pos) { return pos.method_10263() >= 100 ? desert : super.method_23753(pos); }
    }

    /** One ImGui frame with the title drawn; the vertices it drew. */
    private static int frame(BiomeTitleMod mod) {
        ImGui.newFrame();
        mod.render();
        ImGui.render();
        // The total vertex count of this frame's draw data; 0 means the mod drew nothing.
        return ImGui.getDrawData().getTotalVtxCount();
    }

    @AfterEach
    void stop() {
        // Drops the context the test created, so the next test starts with none.
        ImGui.destroyContext();
    }

    @Test
    void walkingIntoANewBiomeShowsItsTitleThoughTheFrameCameInTheSameMillisecond(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        ImGui.createContext();
        ImGui.getIO().setIniFilename(null);
        ImGui.getIO().setDisplaySize(854, 480);
        // Builds the font atlas before the first newFrame, since ImGui needs its fonts built
        // before a frame starts.
        ImGui.getIO().getFonts().getTexDataAsRGBA32(new ImInt(), new ImInt());
        World world = new World();
        Client.mc.field_1687 = world;
        class_746 player = Client.mc.field_1724 = new class_746(Client.mc, world, new class_634());
        BiomeTitleMod mod = Play.on(BiomeTitleMod.class);
        // The login title is off, so the first frame's zero vertices mean no title is pending.
        mod.showOnLogin.setEnabled(false);
        Play.ticks(10);
        assertEquals(0, frame(mod));

        // Back and forth until the biome change and the next frame fall in one millisecond.
        for (int walk = 1; ; walk++) {
            // walk % 2 * 120 alternates x between 120 (desert) and 0 (plains): walk 1 gives 120,
            // walk 2 gives 0. Every pass therefore changes biome.
            player.method_5814(walk % 2 * 120, 64, 0);
            long start = System.currentTimeMillis();
            Play.ticks(10);
            frame(mod);
            // The loop ends only after a pass whose ticks and frame all finished in the
            // millisecond it started.
            if (System.currentTimeMillis() == start) break;
        }
        // After a 50 ms pause a later frame must still draw the title.
        Thread.sleep(50);
        assertTrue(frame(mod) > 0, "the title is drawn");
    }
}
