// Stand-in for PlayerAnimationLib (Animation): one animation, its keyframes per bone and axis, its length in ticks and how it loops.
package com.zigythebird.playeranimcore.animation;

import java.util.List;
import java.util.Map;

/** Compared by identity: two files with the same moves are still two animations. */
public final class Animation {
    private final float length;
    private final LoopType loopType;
    private final float returnTick;
    private final Map<String, Map<String, List<Keyframe>>> bones;

    /** bones: bone name, then axis name (x, y, z, pitch, yaw, roll, bend, axis), then keyframes by tick. */
    public Animation(float length, LoopType loopType, float returnTick, Map<String, Map<String, List<Keyframe>>> bones) {
        this.length = length;
        this.loopType = loopType;
        this.returnTick = returnTick;
        this.bones = bones;
    }

    public float length() { return length; }

    public LoopType loopType() { return loopType; }

    /** The tick a LOOP animation goes back to when it reaches its length. */
    public float returnTick() { return returnTick; }

    public Map<String, Map<String, List<Keyframe>>> bones() { return bones; }

    public record Keyframe(float tick, float value, String easing) {
    }

    public enum LoopType {
        /** Use the animation's own loop type (played once when that is DEFAULT too). */
        DEFAULT,
        PLAY_ONCE,
        HOLD_ON_LAST_FRAME,
        LOOP
    }
}
