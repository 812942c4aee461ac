// Stand-in for PlayerAnimationLib (PlayState): whether a controller keeps playing.
package com.zigythebird.playeranimcore.enums;

public enum PlayState {
    CONTINUE,
    STOP
}
