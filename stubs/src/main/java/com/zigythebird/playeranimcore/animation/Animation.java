// Stand-in for PlayerAnimationLib (Animation): one animation, its length in ticks and how it loops.
package com.zigythebird.playeranimcore.animation;

public record Animation(float length, LoopType loopType) {
    public enum LoopType {
        /** Use the animation's own loop type (played once when that is DEFAULT too). */
        DEFAULT,
        PLAY_ONCE,
        HOLD_ON_LAST_FRAME,
        LOOP
    }
}
