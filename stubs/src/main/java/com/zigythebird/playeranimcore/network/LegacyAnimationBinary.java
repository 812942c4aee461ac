// Stand-in for PlayerAnimationLib (LegacyAnimationBinary): reader of the legacy binary emote format.
package com.zigythebird.playeranimcore.network;

import com.zigythebird.playeranimcore.animation.Animation;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout (big-endian): int beginTick, int endTick, int stopTick, byte isLoop, int returnTick, byte easeBefore;
 * then for each bone of BONES and each axis of AXES: byte enabled, int count, count times (int tick, float value,
 * byte easing). Versions 1 to 3 share it.
 */
public final class LegacyAnimationBinary {
    private static final String[] BONES = {"head", "torso", "rightArm", "leftArm", "rightLeg", "leftLeg"};
    private static final String[] AXES = {"x", "y", "z", "pitch", "yaw", "roll", "bend", "axis"};
    private static final String[] EASINGS = {"linear", "constant", "easeinquad", "easeoutquad", "easeinoutquad", "easeincubic", "easeoutcubic",
            "easeinoutcubic", "easeinsine", "easeoutsine", "easeinoutsine"};

    private LegacyAnimationBinary() {}

    /** Reads one animation from the buffer's position on, leaving the position after it. */
    public static Animation read(ByteBuffer buf, int version) throws IOException {
        if (version < 1 || version > 3) throw new IOException("Legacy animation binary version " + version + " is not supported");
        try {
            int begin = buf.getInt(), end = buf.getInt(), stop = buf.getInt();
            boolean loop = buf.get() != 0;
            int returnTick = buf.getInt();
            buf.get();
            if (end <= 0 || end < begin) throw new IOException("endTick must be above 0 and beginTick");
            if (loop && (returnTick < 0 || returnTick >= end)) throw new IOException("returnTick must lie before endTick");
            Map<String, Map<String, List<Animation.Keyframe>>> bones = new LinkedHashMap<>();
            for (String bone : BONES) {
                for (String axis : AXES) {
                    boolean enabled = buf.get() != 0;
                    int count = buf.getInt();
                    if (count < 0 || count > buf.remaining() / 9) throw new IOException("bad keyframe count " + count);
                    List<Animation.Keyframe> frames = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        int tick = buf.getInt();
                        float value = buf.getFloat();
                        int ease = buf.get() & 0xFF;
                        frames.add(new Animation.Keyframe(tick, value, ease < EASINGS.length ? EASINGS[ease] : "linear"));
                    }
                    if (enabled && !frames.isEmpty()) bones.computeIfAbsent(bone, k -> new LinkedHashMap<>()).put(axis, frames);
                }
            }
            return new Animation(loop ? end : Math.max(end, stop), loop ? Animation.LoopType.LOOP : Animation.LoopType.PLAY_ONCE, returnTick, bones);
        } catch (BufferUnderflowException e) {
            throw new IOException("Legacy animation binary ends early", e);
        }
    }
}
