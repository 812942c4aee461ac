// Stand-in for PlayerAnimationLib (UniversalAnimLoader): reads JSON emote files (the "emote" object with its "moves") into animations.
package com.zigythebird.playeranimcore.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zigythebird.playeranimcore.animation.Animation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UniversalAnimLoader {
    private static final Set<String> AXES = Set.of("x", "y", "z", "pitch", "yaw", "roll", "bend", "axis");
    private static final Set<String> ROTATIONS = Set.of("pitch", "yaw", "roll", "bend");

    private UniversalAnimLoader() {}

    /** The file's animation by its name ("" when unnamed); throws when the file is not a valid emote. */
    public static Map<String, Animation> loadAnimations(InputStream in) throws IOException {
        try {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!root.has("emote") || !root.get("emote").isJsonObject()) throw new IOException("no \"emote\" object");
            JsonObject emote = root.getAsJsonObject("emote");
            if (!emote.has("moves") || !emote.get("moves").isJsonArray() || emote.getAsJsonArray("moves").isEmpty()) throw new IOException("no moves");
            int begin = emote.has("beginTick") ? emote.get("beginTick").getAsInt() : 0;
            int end = emote.has("endTick") ? emote.get("endTick").getAsInt() : -1;
            int stop = emote.has("stopTick") ? emote.get("stopTick").getAsInt() : end;
            boolean loop = emote.has("isLoop") && Boolean.parseBoolean(emote.get("isLoop").getAsString());
            int returnTick = emote.has("returnTick") ? emote.get("returnTick").getAsInt() : 0;
            boolean degrees = emote.has("degrees") && emote.get("degrees").getAsBoolean();
            if (end <= 0 || end < begin) throw new IOException("endTick must be above 0 and beginTick");
            if (loop && (returnTick < 0 || returnTick >= end)) throw new IOException("returnTick must lie before endTick");
            Map<String, Map<String, List<Animation.Keyframe>>> bones = new LinkedHashMap<>();
            for (JsonElement element : emote.getAsJsonArray("moves")) {
                JsonObject move = element.getAsJsonObject();
                int tick = move.get("tick").getAsInt();
                if (tick < 0) throw new IOException("negative tick " + tick);
                String easing = move.has("easing") ? move.get("easing").getAsString() : "linear";
                for (Map.Entry<String, JsonElement> part : move.entrySet()) {
                    if (!part.getValue().isJsonObject()) continue;
                    for (Map.Entry<String, JsonElement> axis : part.getValue().getAsJsonObject().entrySet()) {
                        if (!AXES.contains(axis.getKey())) continue;
                        float value = axis.getValue().getAsFloat();
                        if (degrees && ROTATIONS.contains(axis.getKey())) value = (float) Math.toRadians(value);
                        bones.computeIfAbsent(part.getKey(), k -> new LinkedHashMap<>()).computeIfAbsent(axis.getKey(), k -> new ArrayList<>())
                                .add(new Animation.Keyframe(tick, value, easing.toLowerCase()));
                    }
                }
            }
            if (bones.isEmpty()) throw new IOException("the moves move no body part");
            bones.values().forEach(axes -> axes.values().forEach(frames -> frames.sort((a, b) -> Float.compare(a.tick(), b.tick()))));
            Animation animation = new Animation(loop ? end : Math.max(end, stop), loop ? Animation.LoopType.LOOP : Animation.LoopType.PLAY_ONCE, returnTick, bones);
            Map<String, Animation> out = new LinkedHashMap<>();
            out.put(name(root.get("name")), animation);
            return out;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException("not a valid emote file: " + e.getMessage(), e);
        }
    }

    /** A plain string, or a text object's "text". */
    private static String name(JsonElement name) {
        if (name == null || name.isJsonNull()) return "";
        if (name.isJsonObject()) return name.getAsJsonObject().has("text") ? name.getAsJsonObject().get("text").getAsString() : "";
        return name.getAsString();
    }
}
