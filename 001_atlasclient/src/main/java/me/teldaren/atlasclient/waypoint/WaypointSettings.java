package me.teldaren.atlasclient.waypoint;

/**
 * Switch for the in-world waypoint beams (WaypointWorldRenderer).
 */
public final class WaypointSettings {
    public static boolean enabled = true;

    private WaypointSettings() {}
}
