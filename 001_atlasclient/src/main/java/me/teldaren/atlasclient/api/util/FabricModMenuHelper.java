/*
 * Opens the Mod Menu mods screen when that mod is loaded, reaching its API by reflection so
 * nothing is linked at compile time, and returns whether a screen was scheduled.
 */
package me.teldaren.atlasclient.api.util;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class FabricModMenuHelper {

    private FabricModMenuHelper() {}

    public static boolean openModMenuScreen(class_437 previous) {
        if (!FabricLoader.getInstance().isModLoaded("modmenu")) {
            return false;
        }

        // Tried in order; a name that fails to load or throws is skipped, and the first that
        // returns a screen wins.
        String[] apiClassNames = {
            "com.terraformersmc.modmenu.api.ModMenuApi",
            "io.github.prospector.modmenu.api.ModMenuApi"
        };

        for (String className : apiClassNames) {
            try {
                Class<?> apiClass = Class.forName(className);
                Object screen = apiClass.getMethod("createModsScreen", class_437.class)
                    .invoke(null, previous);
                if (!(screen instanceof class_437 modsScreen)) continue;
                // The screen switch is queued on the client's executor rather than done inline.
                class_310.method_1551().execute(() -> class_310.method_1551().method_1507(modsScreen));
                return true;
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    public static boolean isModMenuAvailable() {
        return FabricLoader.getInstance().isModLoaded("modmenu");
    }
}
