/*
 * Tracks which emote id this player animation controller is playing. playEmote replaces any
 * running animation and records the id, while stopEmote or the animation ending clears it.
 * isPlaying is true only while the controller is active and an id is recorded.
 */
package me.teldaren.atlasclient.cosmetics.emote;

import com.zigythebird.playeranim.animation.PlayerAnimationController;
import com.zigythebird.playeranimcore.animation.Animation;
import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.animation.RawAnimation;
import com.zigythebird.playeranimcore.enums.PlayState;

import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;

public class AtlasEmoteController extends PlayerAnimationController {
    @Nullable
    private String activeEmoteId = null;

    public AtlasEmoteController(class_742 player) {
        // The state handler returns STOP on every call, so playback here comes from
        // triggerAnimation.
        super(player, (ctrl, state, setter) -> PlayState.STOP);
    }

    public void playEmote(String emoteId, Animation anim) {
        if (isActive()) {
            stop();
        }

        this.activeEmoteId = emoteId;
        // EmoteLoopConfig decides the loop type, receiving the animation's own loop type as input.
        Animation.LoopType loop = EmoteLoopConfig.getInstance().resolveLoopType(emoteId, anim.loopType());
        this.triggerAnimation(RawAnimation.begin().then(anim, loop), 0f);
    }

    public void stopEmote() {
        if (isActive()) {
            stop();
        }
        this.activeEmoteId = null;
    }

    public boolean isPlaying() {
        return isActive() && activeEmoteId != null;
    }

    @Nullable
    public String getActiveEmoteId() {
        return activeEmoteId;
    }

    @Override
    public void process(AnimationData state) {
        // Checking after the parent update clears the id on the same frame an emote finishes.
        super.process(state);
        if (!isActive()) {
            this.activeEmoteId = null;
        }
    }
}
