// Stand-in for Fabric API (ClientReceiveMessageEvents): chat messages received by the client.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    public static final Event<Chat> CHAT = new Event<>(ls -> (message, signedMessage, sender, params, receptionTimestamp) ->
            ls.forEach(l -> l.onReceiveChatMessage(message, signedMessage, sender, params, receptionTimestamp)));

    private ClientReceiveMessageEvents() {}

    /** signedMessage and params stand for the signed message and message type, which no caller reads. */
    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(class_2561 message, Object signedMessage, GameProfile sender, Object params, Instant receptionTimestamp);
    }
}
