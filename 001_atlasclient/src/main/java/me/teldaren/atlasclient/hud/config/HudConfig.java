package me.teldaren.atlasclient.hud.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saved settings of one HUD element: an ordered key to value map (booleans, numbers, strings)
 * tagged with the element's id and config version.
 */
public class HudConfig {
    private final String id;
    private final int version;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public HudConfig(String id, int version) {
        this.id = id;
        this.version = version;
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return values.get(key) instanceof Boolean b ? b : fallback;
    }

    /**
     * Whole numbers are read through long, so ARGB colours stored as negative ints, or as their
     * unsigned value, come back as the same int.
     */
    public int getInt(String key, int fallback) {
        return values.get(key) instanceof Number n ? (int) n.longValue() : fallback;
    }

    public float getFloat(String key, float fallback) {
        return values.get(key) instanceof Number n ? n.floatValue() : fallback;
    }

    /**
     * Drops every value but "enabled", so resetting an element's look does not also switch it off.
     */
    public void resetToDefaults() {
        values.keySet().removeIf(k -> !k.equals("enabled"));
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        values.forEach((k, v) -> {
            if (v instanceof Boolean b) o.addProperty(k, b);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v != null) o.addProperty(k, v.toString());
        });
        return o;
    }

    /** Integers come back as Long, other numbers as Double. */
    static HudConfig fromJson(String id, int version, JsonObject o) {
        HudConfig cfg = new HudConfig(id, version);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            JsonPrimitive p = e.getValue().getAsJsonPrimitive();
            if (p.isBoolean()) cfg.values.put(e.getKey(), p.getAsBoolean());
            else if (p.isNumber()) {
                String s = p.getAsString();
                cfg.values.put(e.getKey(), s.matches("-?\\d+") ? (Object) Long.parseLong(s) : (Object) p.getAsDouble());
            } else cfg.values.put(e.getKey(), p.getAsString());
        }
        return cfg;
    }
}
