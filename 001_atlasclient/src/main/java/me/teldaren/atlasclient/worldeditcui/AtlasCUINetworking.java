package me.teldaren.atlasclient.worldeditcui;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles CUI networking using the Fabric Networking API.
 * 
 * Architecture:
 * - S2C (Server to Client): CUIReceivePayload for receiving CUI data from server
 * - C2S (Client to Server): CUIHandshakePayload for sending "v|4" handshake
 */
public final class AtlasCUINetworking {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("AtlasCUI");
    
    /** WorldEdit CUI channel identifier */
    public static final class_2960 CUI_CHANNEL_ID = class_2960.method_60655("worldedit", "cui");
    
    /** Protocol version we support */
    public static final int PROTOCOL_VERSION = 4;
    
    // Track if payloads have been registered
    private static boolean payloadsRegistered = false;
    
    private AtlasCUINetworking() {}
    
    /**
     * Registers all payload types. Call once during mod initialization.
     */
    public static synchronized void registerPayloads() {
        // Registration happens once per process; every later call returns here.
        if (payloadsRegistered) {
            return;
        }
        
        payloadsRegistered = true;
        
        try {
            // Register S2C payload (server sends CUI data to client)
            PayloadTypeRegistry.playS2C().register(CUIReceivePayload.ID, CUIReceivePayload.CODEC);
            
            // Register C2S payload (client sends handshake to server)
            PayloadTypeRegistry.playC2S().register(CUIHandshakePayload.ID, CUIHandshakePayload.CODEC);
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Registers the receiver for incoming CUI messages.
     * Call this once payloads are registered.
     */
    public static void registerReceiver(Consumer<CUIMessage> handler) {
        try {
            // The codec hands over every remaining byte, so data is the whole packet body. It is
            // decoded as UTF-8 and parsed on the networking thread; only the handler runs on the
            // client thread.
            ClientPlayNetworking.registerGlobalReceiver(CUIReceivePayload.ID, (payload, context) -> {
                String data = new String(payload.data(), StandardCharsets.UTF_8);
                
                CUIMessage message = parseMessage(data);
                
                context.client().execute(() -> {
                    handler.accept(message);
                });
            });
        } catch (Exception e) {
        }
    }
    
    /**
     * Sends the CUI handshake to the server.
     * Format: "v|<protocol_version>"
     */
    public static void sendHandshake() {
        try {
            // With version 4 the bytes sent are the text "v|4", with no length prefix.
            String payload = "v|" + PROTOCOL_VERSION;
            byte[] payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
            ClientPlayNetworking.send(new CUIHandshakePayload(payloadBytes));
        } catch (Exception e) {
        }
    }
    
    /**
     * Parses a CUI message string into its components.
     * 
     * An optional "m|" prefix marks a multi message; the rest is split on '|'
     * into the event type followed by its arguments.
     */
    static CUIMessage parseMessage(String data) {
        boolean multi = false;
        
        // Check for multi-message prefix
        if (data.startsWith("m|")) {
            multi = true;
            // Strips only the two-character prefix, so "m|s|cuboid" continues as "s|cuboid".
            data = data.substring(2);
        }
        
        // Split by separator
        String[] parts = data.split("\\|", -1);
        
        if (parts.length == 0) {
            return new CUIMessage(multi, "", List.of());
        }
        
        // The -1 split limit keeps trailing empty fields. For example, "m|p|0|1|" gives multi
        // true, eventType "p" and args ["0", "1", ""].
        String eventType = parts[0];
        // args is either a fixed-size view of a copy or an immutable empty list, so callers must
        // not add or remove elements.
        List<String> args = parts.length > 1 ? Arrays.asList(Arrays.copyOfRange(parts, 1, parts.length)) : List.of();
        
        return new CUIMessage(multi, eventType, args);
    }
    
    // ==================== Payload Definitions ====================
    
    /**
     * Server-to-Client payload for receiving CUI data.
     */
    public record CUIReceivePayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<CUIReceivePayload> ID = new class_8710.class_9154<>(CUI_CHANNEL_ID);
        public static final class_9139<class_2540, CUIReceivePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_52983(payload.data()),
            buf -> {
                // There is no length prefix: the payload takes all readable bytes, matching the
                // encoder that writes the raw array.
                byte[] bytes = new byte[buf.readableBytes()];
                buf.method_52979(bytes);
                return new CUIReceivePayload(bytes);
            }
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * Client-to-Server payload for sending handshake.
     */
    public record CUIHandshakePayload(byte[] data) implements class_8710 {
        /**
         * This uses the same CUI_CHANNEL_ID as CUIReceivePayload. The two are registered in
         * opposite directions (S2C and C2S), which lets one channel carry both.
         */
        public static final class_8710.class_9154<CUIHandshakePayload> ID = new class_8710.class_9154<>(CUI_CHANNEL_ID);
        public static final class_9139<class_2540, CUIHandshakePayload> CODEC = class_9139.method_56438(
            (payload, buf) -> buf.method_52983(payload.data()),
            buf -> {
                byte[] bytes = new byte[buf.readableBytes()];
                buf.method_52979(bytes);
                return new CUIHandshakePayload(bytes);
            }
        );
        
        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
    
    /**
     * Parsed CUI message.
     */
    public record CUIMessage(boolean multi, String eventType, List<String> args) {}
}
