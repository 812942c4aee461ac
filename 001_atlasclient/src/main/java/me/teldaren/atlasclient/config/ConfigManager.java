/*
 * Reads and writes a single JSON document holding global UI state plus one object per mod, keyed
 * by its simple class name. loadConfig applies everything, and loadLayout re-applies only
 * placement. saveConfig rebuilds the whole file from live state each time, so every save method
 * writes all of it. Each setting type has a matching save and load branch, and the macro and
 * crosshair mods add their own blocks, so changing one side's format needs the other changed too.
 */
package me.teldaren.atlasclient.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.config.VanillaOverlayLayout;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.gui.Anchor;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.mods.CrosshairMod;
import me.teldaren.atlasclient.mod.mods.KeyboardMacroMod;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.ItemListSetting;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.mod.setting.settings.StringSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_7923;

/**
 * The main config, config/atlasclient/config.json: each mod's enabled state, HUD placement and
 * settings (by configKey, else name), the preferred language, the UI mode and the vanilla overlay
 * layout. A missing or broken file leaves the defaults.
 */
public class ConfigManager {
    /**
     * Pretty printing keeps the saved file readable and hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;

    public ConfigManager() {
        this.file = FabricLoader.getInstance().getConfigDir().resolve("atlasclient").resolve("config.json");
    }

    public Path getFile() {
        return file;
    }

    /**
     * Null when the file is absent, and also when it cannot be read or parsed or is not a JSON
     * object; callers treat every one of these cases as no saved state.
     */
    private JsonObject read() {
        try {
            if (Files.isRegularFile(file)) return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (Exception e) {
            Client.LOGGER.warn("[Atlas] Config {} unreadable, defaults kept: {}", file, e.toString());
        }
        return null;
    }

    /** Applies the saved state; mods saved as enabled go through enable() so onEnable runs. */
    public void loadConfig() {
        JsonObject root = read();
        // Runs before the null check, so a missing file still sends the overlay through
        // fromJson(null).
        loadOverlay(root);
        if (root == null) return;
        try {
            // Applied first, so the mode is set even if a mod entry below throws.
            if (root.has("vanillaMode")) UIModeManager.loadSavedMode(root.get("vanillaMode").getAsBoolean());
            JsonObject mods = root.getAsJsonObject("mods");
            if (mods != null) {
                for (Mod mod : Client.modManager().getMods()) {
                    // Renaming a mod class orphans its saved entry, and that mod keeps its
                    // defaults.
                    JsonObject json = mods.getAsJsonObject(mod.getClass().getSimpleName());
                    if (json == null) continue;
                    // Settings, placement and extra data go in before the enabled state, so
                    // onEnable already sees the saved values.
                    loadSettings(mod, json.getAsJsonObject("settings"));
                    loadHud(mod, json.getAsJsonObject("hud"));
                    if (mod instanceof KeyboardMacroMod macros && json.has("macros")) loadMacros(macros, json.getAsJsonObject("macros"));
                    if (mod instanceof CrosshairMod crosshair && json.has("grids")) loadGrids(crosshair, json.getAsJsonArray("grids"));
                    // Toggles only on a real difference, so an already matching mod is not
                    // disabled and re-enabled: saved true with the mod off calls enable(), and
                    // saved false with it on calls disable().
                    if (json.has("enabled") && json.get("enabled").getAsBoolean() != mod.isEnabled()) {
                        if (mod.isEnabled()) mod.disable();
                        else mod.enable();
                    }
                }
            }
            if (root.has("language")) {
                Lang.applyPreferredLanguage(root.get("language").getAsString());
                Lang.applyOnClientStarted();
            }
        } catch (Exception e) {
            // One failure, such as a value of the wrong JSON type, ends the whole pass: mods after
            // the failing one, and the language, keep their current state.
            Client.LOGGER.warn("[Atlas] Config {} partly applied: {}", file, e.toString());
        }
    }

    public void saveConfig() {
        JsonObject root = new JsonObject();
        root.addProperty("language", Lang.getPreferredLangCode());
        root.addProperty("vanillaMode", UIModeManager.isVanillaMode());
        root.add("vanillaOverlay", VanillaOverlayLayout.toJson());
        JsonObject mods = new JsonObject();
        // Without a mod manager the mods object is written empty, so a save at that point replaces
        // every saved mod entry.
        if (Client.modManager() != null) {
            for (Mod mod : Client.modManager().getMods()) {
                JsonObject json = new JsonObject();
                json.addProperty("enabled", mod.isEnabled());
                json.add("hud", saveHud(mod));
                json.add("settings", saveSettings(mod));
                if (mod instanceof KeyboardMacroMod macros) json.add("macros", saveMacros(macros));
                if (mod instanceof CrosshairMod crosshair) json.add("grids", saveGrids(crosshair));
                mods.add(mod.getClass().getSimpleName(), json);
            }
        }
        root.add("mods", mods);
        try {
            Files.createDirectories(file.getParent());
            // Writes to config.json.tmp first and then moves it over the file, so a failed write
            // leaves the previous config in place.
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(root));
            Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            // Failures are logged, not thrown, so callers cannot tell whether the save happened.
            Client.LOGGER.error("[Atlas] Could not save config {}", file, e);
        }
    }

    /** HUD positions live in the main config, so saving one saves it all. */
    public void saveHudPosition() {
        saveConfig();
    }

    public void saveLayout() {
        saveConfig();
    }

    /** Re-reads the HUD placement and vanilla overlay layout, e.g. once the screen size is known. */
    public void loadLayout() {
        JsonObject root = read();
        // Unlike loadConfig, no file means nothing changes here, the overlay included.
        if (root == null || Client.modManager() == null) return;
        loadOverlay(root);
        JsonObject mods = root.getAsJsonObject("mods");
        for (Mod mod : Client.modManager().getMods()) {
            JsonObject json = mods != null ? mods.getAsJsonObject(mod.getClass().getSimpleName()) : null;
            if (json != null) loadHud(mod, json.getAsJsonObject("hud"));
            // Set for every mod, even those without a saved entry, so each one is flagged whatever
            // the file holds.
            mod.forcePositionUpdate = true;
        }
    }

    /** The vanilla overlay layout of the file; a bad entry leaves the default layout and the rest of the file applies. */
    private void loadOverlay(JsonObject root) {
        try {
            // A vanillaOverlay value that is missing or not an object passes null.
            VanillaOverlayLayout.fromJson(root != null && root.get("vanillaOverlay") instanceof JsonObject o ? o : null);
        } catch (Exception e) {
            // Re-run with null so the layout falls back to defaults rather than staying as the
            // failed call left it.
            VanillaOverlayLayout.fromJson(null);
            Client.LOGGER.warn("[Atlas] Overlay layout in {} unreadable, defaults kept: {}", file, e.toString());
        }
    }

    private static String key(Setting s) {
        // configKey takes precedence over name; when both are null, the setting is neither saved
        // nor loaded.
        return s.configKey != null ? s.configKey : s.name;
    }

    private static JsonObject saveSettings(Mod mod) {
        JsonObject json = new JsonObject();
        for (Setting s : mod.settings) {
            String key = key(s);
            if (key == null) continue;
            // Each type writes one primitive, except colours (an object) and item lists (an
            // array); any other Setting subtype is left out of the file.
            if (s instanceof BooleanSetting b) json.addProperty(key, b.isEnabled());
            else if (s instanceof NumberSetting n) json.addProperty(key, n.value);
            else if (s instanceof KeybindSetting k) json.addProperty(key, k.getKeyCode());
            else if (s instanceof StringSetting t) json.addProperty(key, t.getValue());
            else if (s instanceof ModeSetting m) json.addProperty(key, m.getMode());
            else if (s instanceof ColorSetting c) {
                JsonObject color = new JsonObject();
                // getRGB packs alpha in the high byte, and loading uses JColor(int), which keeps
                // that byte, so transparency survives a round trip.
                color.addProperty("argb", c.getBaseColor().getRGB());
                color.addProperty("rainbow", c.isRainbow());
                json.add(key, color);
            } else if (s instanceof ItemListSetting l) {
                JsonArray names = new JsonArray();
                // Stores registry id strings, which loadSettings matches against the item
                // registry.
                l.itemNames.forEach(names::add);
                json.add(key, names);
            }
        }
        return json;
    }

    private static void loadSettings(Mod mod, JsonObject json) {
        if (json == null) return;
        for (Setting s : mod.settings) {
            String key = key(s);
            JsonElement v = key != null ? json.get(key) : null;
            // Absent and JSON-null values leave the current value unchanged.
            if (v == null || v.isJsonNull()) continue;
            // Caught per setting, so one malformed value is logged and the rest of this mod's
            // settings still load.
            try {
                if (s instanceof BooleanSetting b) b.setEnabled(v.getAsBoolean());
                else if (s instanceof NumberSetting n) n.value = v.getAsDouble();
                else if (s instanceof KeybindSetting k) k.setKeyCode(v.getAsInt());
                else if (s instanceof StringSetting t) t.setValue(v.getAsString());
                else if (s instanceof ModeSetting m) m.setMode(v.getAsString());
                else if (s instanceof ColorSetting c) {
                    JsonObject color = v.getAsJsonObject();
                    c.setColor(new JColor(color.get("argb").getAsInt()));
                    // A missing rainbow flag means off.
                    c.setRainbow(color.has("rainbow") && color.get("rainbow").getAsBoolean());
                } else if (s instanceof ItemListSetting l) {
                    Set<String> names = new HashSet<>();
                    v.getAsJsonArray().forEach(e -> names.add(e.getAsString()));
                    // The list is rebuilt from scratch, so it ends up in registry order and
                    // without duplicates, and ids that match no registered item are dropped: saved
                    // [b, a, unknown] loads as a then b if a is registered first.
                    l.items.clear();
                    l.itemNames.clear();
                    for (class_1792 item : class_7923.field_41178) {
                        if (names.contains(class_7923.field_41178.method_10221(item).toString())) l.add(item);
                    }
                }
            } catch (Exception e) {
                Client.LOGGER.warn("[Atlas] Setting {} of {} not loaded: {}", key, mod.getClass().getSimpleName(), e.toString());
            }
        }
    }

    private static JsonObject saveHud(Mod mod) {
        JsonObject json = new JsonObject();
        json.addProperty("pctX", mod.pctX);
        json.addProperty("pctY", mod.pctY);
        // Stored by enum constant name; Anchor.valueOf in loadHud throws on an unknown name.
        json.addProperty("anchor", mod.anchor.name());
        json.addProperty("anchorInitialized", mod.anchorInitialized);
        json.addProperty("offsetX", mod.offsetX);
        json.addProperty("offsetY", mod.offsetY);
        json.addProperty("scale", mod.scale);
        json.addProperty("width", mod.width);
        json.addProperty("height", mod.height);
        return json;
    }

    private static void loadHud(Mod mod, JsonObject json) {
        // Each field is optional, so a partial entry only overrides the fields it contains.
        if (json == null) return;
        if (json.has("pctX")) mod.pctX = json.get("pctX").getAsFloat();
        if (json.has("pctY")) mod.pctY = json.get("pctY").getAsFloat();
        if (json.has("anchor")) mod.anchor = Anchor.valueOf(json.get("anchor").getAsString());
        if (json.has("anchorInitialized")) mod.anchorInitialized = json.get("anchorInitialized").getAsBoolean();
        if (json.has("offsetX")) mod.offsetX = json.get("offsetX").getAsFloat();
        if (json.has("offsetY")) mod.offsetY = json.get("offsetY").getAsFloat();
        if (json.has("scale")) mod.scale = json.get("scale").getAsFloat();
        if (json.has("width")) mod.width = json.get("width").getAsFloat();
        if (json.has("height")) mod.height = json.get("height").getAsFloat();
    }

    private static JsonObject saveMacros(KeyboardMacroMod mod) {
        JsonObject json = new JsonObject();
        JsonArray keys = new JsonArray();
        JsonArray messages = new JsonArray();
        // Only the first getMacroCount entries are written, as two parallel arrays of equal
        // length.
        for (int i = 0; i < mod.getMacroCount(); i++) {
            keys.add(mod.getMacroKeys()[i]);
            messages.add(mod.getMacroMessages()[i]);
        }
        json.add("keys", keys);
        json.add("messages", messages);
        return json;
    }

    private static void loadMacros(KeyboardMacroMod mod, JsonObject json) {
        JsonArray keys = json.getAsJsonArray("keys");
        JsonArray messages = json.getAsJsonArray("messages");
        // The length of the key array becomes the macro count.
        int[] k = new int[keys.size()];
        String[] m = new String[messages.size()];
        for (int i = 0; i < k.length; i++) k[i] = keys.get(i).getAsInt();
        for (int i = 0; i < m.length; i++) m[i] = messages.get(i).getAsString();
        mod.setMacroData(k.length, k, m);
    }

    /** Each profile as {enabled, rows}: one string of '#' and '.' per grid row. */
    private static JsonArray saveGrids(CrosshairMod mod) {
        JsonArray profiles = new JsonArray();
        // Writes all PROFILE_COUNT profiles, with one row string per grid row: a row false, true,
        // false becomes ".#.".
        for (int p = 0; p < CrosshairMod.PROFILE_COUNT; p++) {
            JsonObject profile = new JsonObject();
            profile.addProperty("enabled", mod.profileEnabled[p]);
            JsonArray rows = new JsonArray();
            for (boolean[] row : mod.grids[p]) {
                StringBuilder line = new StringBuilder();
                for (boolean cell : row) line.append(cell ? '#' : '.');
                rows.add(line.toString());
            }
            profile.add("rows", rows);
            profiles.add(profile);
        }
        return profiles;
    }

    private static void loadGrids(CrosshairMod mod, JsonArray profiles) {
        // Saved profiles, rows and columns beyond the current limits are ignored, and cells with
        // no saved character keep their current value.
        for (int p = 0; p < Math.min(profiles.size(), CrosshairMod.PROFILE_COUNT); p++) {
            JsonObject profile = profiles.get(p).getAsJsonObject();
            // The default profile is forced on whatever the file says, and its enabled flag is not
            // even read.
            mod.profileEnabled[p] = p == CrosshairMod.PROFILE_DEFAULT || profile.get("enabled").getAsBoolean();
            JsonArray rows = profile.getAsJsonArray("rows");
            for (int y = 0; y < Math.min(rows.size(), CrosshairMod.GRID_SIZE); y++) {
                String line = rows.get(y).getAsString();
                // Only '#' sets a cell; any other character clears it.
                for (int x = 0; x < Math.min(line.length(), CrosshairMod.GRID_SIZE); x++) mod.grids[p][y][x] = line.charAt(x) == '#';
            }
        }
    }
}
