package me.teldaren.atlasclient.mixininterface;

import com.mojang.authlib.GameProfile;

/**
 * Sender of the chat message being added, handed from ChatHudMixin to the class_303 and
 * class_303.class_7590 lines built for it. The visible line clears it once taken.
 */
public final class ChatHeadState {
    public static volatile GameProfile pendingSender;

    private ChatHeadState() {}
}
