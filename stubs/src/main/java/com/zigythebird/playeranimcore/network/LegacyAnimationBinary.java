// Stand-in for PlayerAnimationLib (LegacyAnimationBinary): reader of the legacy binary emote format.
package com.zigythebird.playeranimcore.network;

import com.zigythebird.playeranimcore.animation.Animation;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class LegacyAnimationBinary {
    private LegacyAnimationBinary() {}

    public static Animation read(ByteBuffer buf, int version) throws IOException {
        throw new IOException("Legacy animation binary (version " + version + ") cannot be read");
    }
}
