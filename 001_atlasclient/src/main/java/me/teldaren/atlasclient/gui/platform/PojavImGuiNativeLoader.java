package me.teldaren.atlasclient.gui.platform;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import me.teldaren.atlasclient.Client;

/**
 * Makes the ImGui native library loadable on Pojav before the first ImGui call. A bundled library,
 * if the jar has one, is copied to java.io.tmpdir/atlas-natives and named through the
 * imgui.library.path / imgui.library.name properties that ImGui's own loader reads.
 */
public final class PojavImGuiNativeLoader {
    private static final String[] CANDIDATES = {
            "/native/linux-arm64/libimgui-java.so",
            "/native/linux64/libimgui-java64.so",
            "/io/imgui/java/native-bin/libimgui-java64.so",
    };
    private static boolean loaded;

    private PojavImGuiNativeLoader() {}

    /**
     * True once ImGui's class has initialised, which loads the native library. False leaves
     * ImGui uninitialised so the caller retries on a later frame.
     */
    public static boolean prepare() {
        if (loaded) return true;
        try {
            for (String c : CANDIDATES) {
                try (InputStream in = PojavImGuiNativeLoader.class.getResourceAsStream(c)) {
                    if (in == null) continue;
                    Path dir = Path.of(System.getProperty("java.io.tmpdir"), "atlas-natives");
                    Files.createDirectories(dir);
                    Files.copy(in, dir.resolve("libimgui-java64.so"), StandardCopyOption.REPLACE_EXISTING);
                    System.setProperty("imgui.library.path", dir.toString());
                    System.setProperty("imgui.library.name", "imgui-java64");
                    break;
                }
            }
            Class.forName("imgui.ImGui", true, PojavImGuiNativeLoader.class.getClassLoader());
            loaded = true;
        } catch (Throwable t) {
            Client.LOGGER.error("[Atlas] ImGui native yuklenemedi: {}", t.toString());
        }
        return loaded;
    }
}
