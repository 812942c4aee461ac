// Stand-in for Fabric Loader (net.fabricmc.loader.api.FabricLoader): game/config directories and loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Arrays;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The system property atlas.gameDir, else the working directory. */
    public Path getGameDir() {
        return Path.of(System.getProperty("atlas.gameDir", System.getProperty("user.dir"))).toAbsolutePath().normalize();
    }

    public Path getConfigDir() { return getGameDir().resolve("config"); }

    /** True only for ids listed, comma-separated, in the system property atlas.loadedMods. */
    public boolean isModLoaded(String id) {
        return Arrays.stream(System.getProperty("atlas.loadedMods", "").split(",")).map(String::trim).anyMatch(id::equals);
    }
}
