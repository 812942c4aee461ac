// Stand-in for PlayerAnimationLib (IAnimatedPlayer): a player that carries animation layers.
package com.zigythebird.playeranim.accessors;

import com.zigythebird.playeranim.animation.PlayerAnimManager;

public interface IAnimatedPlayer {
    PlayerAnimManager playerAnimLib$getAnimManager();
}
