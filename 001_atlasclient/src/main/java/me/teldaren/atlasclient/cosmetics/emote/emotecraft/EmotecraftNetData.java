package me.teldaren.atlasclient.cosmetics.emote.emotecraft;

import com.zigythebird.playeranimcore.animation.Animation;

/**
 * What the sub-packet readers have read of one Emotecraft emote.
 */
final class EmotecraftNetData {
    /** Start tick of the emote. */
    int tick;
    /** The animation read by the emote-data sub-packet. */
    Animation emoteData;
}
