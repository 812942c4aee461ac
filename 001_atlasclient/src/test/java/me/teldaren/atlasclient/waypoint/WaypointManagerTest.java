package me.teldaren.atlasclient.waypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import me.teldaren.atlasclient.TestGame;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointManagerTest {
    @Test
    void waypointIsSavedListedForItsServerAndDimensionAndDeleted(@TempDir Path dir) {
        TestGame.start(dir);
        WaypointManager.load();
        WaypointManager.addWaypoint(new Waypoint("Home", new class_2338(1, 64, -5), 0xFF00FF00, "minecraft:overworld", "singleplayer"));
        WaypointManager.addWaypoint(new Waypoint("Portal", new class_2338(8, 70, 2), 0xFFFF0000, "minecraft:the_nether", "singleplayer"));
        WaypointManager.addWaypoint(new Waypoint("Spawn", new class_2338(0, 80, 0), 0xFF0000FF, "minecraft:overworld", "play.example.net"));

        TestGame.start(dir);
        WaypointManager.load();
        List<Waypoint> here = WaypointManager.getWaypointsForServerAndDimension("singleplayer", "minecraft:overworld");
        assertEquals(1, here.size());
        Waypoint home = here.get(0);
        assertEquals("Home", home.getName());
        assertEquals(-5, home.getPos().method_10260());
        assertEquals(0xFF00FF00, home.getColor());

        WaypointManager.removeWaypoint(home);
        TestGame.start(dir);
        WaypointManager.load();
        assertEquals(2, WaypointManager.getWaypoints().size());
        assertTrue(WaypointManager.getWaypointsForServerAndDimension("singleplayer", "minecraft:overworld").isEmpty());
    }
}
