// Stand-in for Fabric API (ClientPlayNetworking): payload receivers and sending on the host's current connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static final Set<class_8710.class_9154<?>> SERVER_CHANNELS = ConcurrentHashMap.newKeySet();
    private static volatile PacketSender sender;

    private ClientPlayNetworking() {}

    /** False when a receiver is already registered for the id. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** True while connected to a server that accepts the id, registered for sending. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return sender != null && SERVER_CHANNELS.contains(id) && PayloadTypeRegistry.playC2S().get(id) != null;
    }

    public static void send(class_8710 payload) {
        PacketSender current = sender;
        if (current == null) throw new IllegalStateException("Cannot send packets when not in game");
        current.sendPacket(payload);
    }

    /** Host side: a connection opens with the channels the server accepts. */
    public static void connect(PacketSender connectionSender, Collection<class_8710.class_9154<?>> serverChannels) {
        SERVER_CHANNELS.clear();
        SERVER_CHANNELS.addAll(serverChannels);
        sender = connectionSender;
    }

    /** Host side: the connection closed. */
    public static void disconnect() {
        sender = null;
        SERVER_CHANNELS.clear();
    }

    /** Host side: hands a decoded payload to its receiver; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_8710 payload, Context context) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler == null) return false;
        handler.receive(payload, context);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player, PacketSender responseSender) {
    }
}
