/*
 * Loads and saves one Options object as pretty-printed JSON with Gson. getInstance lazily builds
 * the shared config, whose constructor reads the file at once. Callers then change the public
 * fields from getOptions in place and call save, which writes only when the serialized JSON
 * differs from the last successful write. Read and write failures are logged and otherwise
 * ignored, so the in-memory options stay usable.
 */
package me.teldaren.atlasclient.mod.mods.detailhud.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.teldaren.atlasclient.Client;

import net.minecraft.class_310;

/**
 * Options of the detailed armor bar and health overlay, kept in
 * config/atlasclient/detailhud.json under the game directory. DetailHudMod writes them from its
 * settings; the renderers read them.
 */
public class DetailHudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static DetailHudConfig instance;

    private final File file;
    private Options options = new Options();
    /** The JSON last written, so an unchanged sync writes nothing. */
    private String saved;

    /**
     * Gson builds this through its no-argument constructor, so a key missing from the file keeps
     * the default written here. Adding a field with an initializer therefore gives old files that
     * default.
     */
    public static class Options {
        public ConfigEnumType.ProtectionEffect effectType = ConfigEnumType.ProtectionEffect.AURA;
        public ConfigEnumType.EffectSpeed effectSpeed = ConfigEnumType.EffectSpeed.NORMAL;
        public ConfigEnumType.Animation effectThorn = ConfigEnumType.Animation.ANIMATION;
        public boolean toggleEnchants = true;
        public boolean toggleArmorTypes = true;
        public boolean toggleThorns = true;
        public boolean toggleDurability = true;
        public boolean toggleMending = true;
        public boolean toggleEmptyBar = false;
        public boolean toggleItemBar = true;
        public boolean toggleVanillaTexture = true;
        public boolean toggleCompatibleHeartMod = false;
        public boolean toggleInverseSlot = false;
        public boolean toggleSortSpecialItem = true;
        public boolean toggleAlignEnchantments = true;
        public boolean toggleUniformColor = false;
        public boolean toggleMinimalArmorBar = false;
        public ConfigEnumType.UniformColor uniformColorType = ConfigEnumType.UniformColor.AQUA;
        public int armorBarOffsetX = 0;
        public int armorBarOffsetY = 0;
        public ConfigEnumType.HealthColorMode healthColorMode = ConfigEnumType.HealthColorMode.DISABLED;
        public ConfigEnumType.HealthFixedColor healthFixedColor = ConfigEnumType.HealthFixedColor.RED;
        public int healthOverlayAlpha = 90;
    }

    /**
     * Reads the file immediately, so getOptions reflects it as soon as the object exists. saved
     * starts null, so the first save always writes.
     */
    DetailHudConfig(File file) {
        this.file = file;
        load();
    }

    public static DetailHudConfig getInstance() {
        if (instance == null)
            instance = new DetailHudConfig(new File(class_310.method_1551().field_1697, "config/atlasclient/detailhud.json"));
        return instance;
    }

    public Options getOptions() {
        return options;
    }

    /** A missing or unreadable file leaves the defaults. */
    private void load() {
        // A missing path, or a directory in its place, skips reading.
        if (!file.isFile()) return;
        try (Reader r = new FileReader(file)) {
            Options read = GSON.fromJson(r, Options.class);
            // Gson returns null for an empty file, which keeps the current defaults rather than
            // storing null.
            if (read != null) options = read;
        } catch (Exception e) {
            Client.LOGGER.warn("Could not read {}: {}", file, e.toString());
        }
    }

    public void save() {
        String json = GSON.toJson(options);
        // Comparing the whole JSON text means a sync from unchanged settings costs one
        // serialization but no disk write.
        if (json.equals(saved)) return;
        try {
            // Creates the parent folders if needed; the result of mkdirs is ignored, so a failure
            // shows up as the FileWriter exception below.
            file.getParentFile().mkdirs();
            try (Writer w = new FileWriter(file)) {
                w.write(json);
            }
            // Recorded only after a successful write, so a failed save is tried again on the next
            // call.
            saved = json;
        } catch (Exception e) {
            Client.LOGGER.warn("Could not save {}: {}", file, e.toString());
        }
    }
}
