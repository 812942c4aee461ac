/*
 * Creates waypoints through the mod's create button and through WaypointManager. Calling
 * TestGame.start on the same directory again reloads them, which checks what was saved to disk.
 * Results are listed by server and dimension, and a deletion is checked to persist too. The second
 * test writes a waypoint file by hand with no dimension field and checks that it shows in the
 * overworld.
 */
package me.teldaren.atlasclient.waypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.mod.mods.WaypointMod;
import me.teldaren.atlasclient.mod.setting.settings.ButtonSetting;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointManagerTest {
    @Test
    void waypointIsSavedListedForItsServerAndDimensionAndDeleted(@TempDir Path dir) {
        TestGame.start(dir);
        class_638 world = new class_638(class_1937.field_25179);
        Client.mc.field_1687 = world;
        Client.mc.field_1724 = new class_746(Client.mc, world, new class_634());
        // The waypoint's block position comes from this position, so a z of -4.5 floors to block
        // -5, not -4.
        Client.mc.field_1724.method_5814(1.5, 64, -4.5);
        WaypointMod mod = Client.modManager().getMod(WaypointMod.class);
        mod.newWaypointName.setValue("Home");
        // The button is found by its setting name and pressed, so the waypoint is made with the
        // player's current world and position.
        mod.settings.stream().filter(s -> s instanceof ButtonSetting && s.getName().equals("waypoint.create_btn"))
                .map(s -> (ButtonSetting) s).findFirst().orElseThrow().press();
        WaypointManager.addWaypoint(new Waypoint("Portal", new class_2338(8, 70, 2), 0xFFFF0000, "minecraft:the_nether", "singleplayer"));
        WaypointManager.addWaypoint(new Waypoint("Spawn", new class_2338(0, 80, 0), 0xFF0000FF, "minecraft:overworld", "play.example.net"));

        // Starting the game again on the same directory reloads from disk, so only waypoints that
        // were saved will be found.
        TestGame.start(dir);
        List<Waypoint> here = WaypointManager.getWaypointsForServerAndDimension("singleplayer", "minecraft:overworld");
        assertEquals(1, here.size());
        Waypoint home = here.get(0);
        assertEquals("Home", home.getName());
        // The x of 1.5 would floor to 1; z is the axis checked because flooring a negative half
        // gives -5.
        assertEquals(-5, home.getPos().method_10260());
        assertEquals(0xFFFF0000, home.getColor());

        WaypointManager.removeWaypoint(home);
        TestGame.start(dir);
        // Portal is in the other dimension and Spawn is on the other server, so both are still
        // there while the singleplayer overworld list is empty.
        assertEquals(2, WaypointManager.getWaypoints().size());
        assertTrue(WaypointManager.getWaypointsForServerAndDimension("singleplayer", "minecraft:overworld").isEmpty());
    }

    @Test
    void savedWaypointWithoutADimensionShowsInTheOverworld(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The entry has a name, a position and a server but no dimension or colour field.
        Files.writeString(dir.resolve("config/atlasclient_waypoints.json"),
                "[{\"name\": \"Old\", \"posX\": 3, \"posY\": 70, \"posZ\": 9, \"serverId\": \"singleplayer\"}]");
        TestGame.start(dir);
        // A waypoint with no dimension is listed under "minecraft:overworld".
        assertEquals("Old", WaypointManager.getWaypointsForServerAndDimension("singleplayer", "minecraft:overworld").get(0).getName());
    }
}
