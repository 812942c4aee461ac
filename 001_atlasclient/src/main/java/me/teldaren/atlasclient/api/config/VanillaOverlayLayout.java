/*
 * Holds an offset and scale for each of five vanilla HUD parts as mutable fields on the Overlay
 * constants, so the editor and every reader share one copy. The static getters read those fields
 * for each part, and resetAll returns every part to the identity. toJson and fromJson convert the
 * whole set to and from one JSON object keyed by lower-case part name.
 */
package me.teldaren.atlasclient.api.config;

import com.google.gson.JsonObject;

/**
 * Offsets (scaled GUI pixels) and scale of the vanilla HUD parts, moved by the vanilla-overlay
 * editor and saved in the main config. The identity (0, 0, 1) leaves a part where the game draws it.
 */
public final class VanillaOverlayLayout {
    private VanillaOverlayLayout() {}

    public enum Overlay {
        HOTBAR, STATUS_BARS, CHAT, SCOREBOARD, BOSS_BAR;

        /**
         * Per-constant shared state: a change here is seen by every caller of the matching getter.
         */
        public float offsetX;
        public float offsetY;
        public float scale = 1.0f;

        public void reset() {
            offsetX = 0.0f;
            offsetY = 0.0f;
            scale = 1.0f;
        }
    }

    public static float getHotbarOffsetX() { return Overlay.HOTBAR.offsetX; }
    public static float getHotbarOffsetY() { return Overlay.HOTBAR.offsetY; }
    public static float getHotbarScale() { return Overlay.HOTBAR.scale; }
    public static float getStatusBarsOffsetX() { return Overlay.STATUS_BARS.offsetX; }
    public static float getStatusBarsOffsetY() { return Overlay.STATUS_BARS.offsetY; }
    public static float getStatusBarsScale() { return Overlay.STATUS_BARS.scale; }
    public static float getChatOffsetX() { return Overlay.CHAT.offsetX; }
    public static float getChatOffsetY() { return Overlay.CHAT.offsetY; }
    public static float getChatScale() { return Overlay.CHAT.scale; }
    public static float getScoreboardOffsetX() { return Overlay.SCOREBOARD.offsetX; }
    public static float getScoreboardOffsetY() { return Overlay.SCOREBOARD.offsetY; }
    public static float getScoreboardScale() { return Overlay.SCOREBOARD.scale; }
    public static float getBossBarOffsetX() { return Overlay.BOSS_BAR.offsetX; }
    public static float getBossBarOffsetY() { return Overlay.BOSS_BAR.offsetY; }
    public static float getBossBarScale() { return Overlay.BOSS_BAR.scale; }

    public static void resetAll() {
        for (Overlay o : Overlay.values()) o.reset();
    }

    public static JsonObject toJson() {
        JsonObject json = new JsonObject();
        for (Overlay o : Overlay.values()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("offsetX", o.offsetX);
            entry.addProperty("offsetY", o.offsetY);
            entry.addProperty("scale", o.scale);
            // Keys are the lower-case constant names, such as "status_bars" and "boss_bar", each
            // holding offsetX, offsetY and scale.
            json.add(o.name().toLowerCase(java.util.Locale.ROOT), entry);
        }
        return json;
    }

    public static void fromJson(JsonObject json) {
        // Resetting first means that a null JSON, or a part or key missing from it, falls back to
        // the identity instead of keeping its old value.
        resetAll();
        if (json == null) return;
        for (Overlay o : Overlay.values()) {
            JsonObject entry = json.getAsJsonObject(o.name().toLowerCase(java.util.Locale.ROOT));
            if (entry == null) continue;
            // Each key is read on its own, so {"chat":{"scale":1.5}} only scales the chat and
            // leaves its offsets at 0.
            if (entry.has("offsetX")) o.offsetX = entry.get("offsetX").getAsFloat();
            if (entry.has("offsetY")) o.offsetY = entry.get("offsetY").getAsFloat();
            if (entry.has("scale")) o.scale = entry.get("scale").getAsFloat();
        }
    }
}
