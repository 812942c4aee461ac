package me.teldaren.atlasclient.waypoint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.Client;

import net.fabricmc.loader.api.FabricLoader;

/**
 * All waypoints, kept in {@code <config dir>/atlasclient_waypoints.json}. The file is read at start
 * (Client.init) and rewritten after every add and remove. Waypoints are matched by identity.
 */
public final class WaypointManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static List<Waypoint> waypoints;

    private WaypointManager() {}

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("atlasclient_waypoints.json");
    }

    /** The live list, loading it first if needed. */
    public static synchronized List<Waypoint> getWaypoints() {
        if (waypoints == null) load();
        return waypoints;
    }

    public static synchronized void addWaypoint(Waypoint waypoint) {
        getWaypoints().add(waypoint);
        save();
    }

    public static synchronized void removeWaypoint(Waypoint waypoint) {
        if (getWaypoints().removeIf(w -> w == waypoint)) save();
    }

    /** Exact matches on the server key ("singleplayer" or the address) and the dimension id. */
    public static synchronized List<Waypoint> getWaypointsForServerAndDimension(String server, String dimension) {
        List<Waypoint> out = new ArrayList<>();
        for (Waypoint w : getWaypoints()) {
            if (w.getServerId().equals(server) && w.getDimension().equals(dimension)) out.add(w);
        }
        return out;
    }

    /** Re-reads the file, dropping the list in memory; a missing or broken file gives no waypoints. */
    public static synchronized void load() {
        waypoints = new ArrayList<>();
        Path f = file();
        if (!Files.exists(f)) return;
        try {
            List<Waypoint> read = GSON.fromJson(Files.readString(f), new TypeToken<List<Waypoint>>() {}.getType());
            if (read != null) read.stream().filter(w -> w != null).forEach(waypoints::add);
        } catch (Exception e) {
            Client.LOGGER.warn("[Atlas] Waypoints could not be read from {}: {}", f, e.toString());
        }
    }

    private static void save() {
        Path f = file();
        try {
            Files.createDirectories(f.getParent());
            Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(waypoints));
            Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Client.LOGGER.warn("[Atlas] Waypoints could not be saved to {}: {}", f, e.toString());
        }
    }
}
