// Stand-in for PlayerAnimationLib (AnimationData): per-tick state handed to animation controllers.
package com.zigythebird.playeranimcore.animation;

public record AnimationData(float partialTick) {
}
