// Stand-in for PlayerAnimationLib (PlayerAnimationController): plays triggered animation stages on one player, tick by tick.
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.Animation;
import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.animation.RawAnimation;
import com.zigythebird.playeranimcore.enums.PlayState;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_742;

public class PlayerAnimationController {
    private final class_742 player;
    private final AnimationStateHandler stateHandler;
    private final Deque<RawAnimation.Stage> stages = new ArrayDeque<>();
    private float tick;

    public PlayerAnimationController(class_742 player, AnimationStateHandler stateHandler) {
        this.player = player;
        this.stateHandler = stateHandler;
    }

    public class_742 getPlayer() { return player; }

    /** Plays the animation's stages from startTick on, replacing whatever played. */
    public void triggerAnimation(RawAnimation animation, float startTick) {
        stages.clear();
        stages.addAll(animation.getStages());
        tick = startTick;
    }

    public void stop() { stages.clear(); }

    public boolean isActive() { return !stages.isEmpty(); }

    public float getAnimationTick() { return tick; }

    /** One tick: asks the state handler while idle, else advances the current stage. */
    public void process(AnimationData state) {
        if (stages.isEmpty()) {
            RawAnimation[] chosen = {null};
            if (stateHandler.handle(this, state, a -> chosen[0] = a) == PlayState.CONTINUE && chosen[0] != null) triggerAnimation(chosen[0], 0f);
            return;
        }
        RawAnimation.Stage stage = stages.peek();
        tick++;
        if (tick < stage.animation().length()) return;
        switch (stage.effectiveLoopType()) {
            case LOOP -> tick = Math.min(stage.animation().returnTick(), Math.max(0f, stage.animation().length() - 1));
            case HOLD_ON_LAST_FRAME -> tick = stage.animation().length();
            default -> {
                stages.poll();
                tick = 0f;
            }
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler {
        PlayState handle(PlayerAnimationController controller, AnimationData state, AnimationSetter setter);
    }

    @FunctionalInterface
    public interface AnimationSetter {
        void setAnimation(RawAnimation animation);
    }
}
