// Stand-in for PlayerAnimationLib (RawAnimation): a queue of animation stages played in order.
package com.zigythebird.playeranimcore.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation then(Animation animation, Animation.LoopType loopType) {
        stages.add(new Stage(animation, loopType));
        return this;
    }

    public List<Stage> getStages() { return List.copyOf(stages); }

    public record Stage(Animation animation, Animation.LoopType loopType) {
        /** The loop type in force: the stage's, else the animation's. */
        public Animation.LoopType effectiveLoopType() {
            return loopType != Animation.LoopType.DEFAULT ? loopType : animation.loopType();
        }
    }
}
