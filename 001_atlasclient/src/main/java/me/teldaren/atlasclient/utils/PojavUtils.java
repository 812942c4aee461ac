package me.teldaren.atlasclient.utils;

/**
 * Detects PojavLauncher (Minecraft Java on Android), which sets POJAV_* variables for the game and
 * runs on an Android Java runtime.
 */
public final class PojavUtils {
    private static final boolean POJAV = System.getenv("POJAV_NATIVEDIR") != null
            || System.getenv("POJAV_RENDERER") != null
            || System.getProperty("java.vendor", "").contains("Android")
            || System.getProperty("java.vm.vendor", "").contains("Android");

    private PojavUtils() {}

    public static boolean isPojav() {
        return POJAV;
    }
}
