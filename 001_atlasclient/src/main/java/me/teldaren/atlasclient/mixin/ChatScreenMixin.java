package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.rtc.AtlasWebSocket;
import me.teldaren.atlasclient.rtc.RTCManager;
import me.teldaren.atlasclient.rtc.RTCSettings;
import me.teldaren.atlasclient.rtc.account.AuthManager;

import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to intercept chat messages in RTC mode.
 * Routes messages to the WebSocket instead of the server.
 */
@Mixin(class_408.class)
public class ChatScreenMixin {

    @Shadow
    protected class_342 field_2382;

    @Inject(method = "method_44056", at = @At("HEAD"), cancellable = true)
    private void onSendMessage(String message, boolean addToHistory, CallbackInfo ci) {
        RTCSettings settings = RTCManager.getSettings();
        
        // Each early return below lets the message take the normal route.
        if (!settings.isRtcModeActive()) {
            return;
        }
        
        // Skip if not logged into Atlas
        if (!AuthManager.getInstance().isLoggedIn()) {
            return;
        }
        
        // Allow commands to pass through
        if (message.startsWith("/")) {
            // Every message starting with "/", including /rtc, takes the normal route.
            if (message.equalsIgnoreCase("/rtc") || message.startsWith("/rtc ")) {
                return;
            }
            return;
        }
        
        // Route to Atlas chat if connected
        if (AtlasWebSocket.isConnected()) {
            // When not connected, execution falls through and the message is sent normally.
            AtlasWebSocket.sendGlobalChat(message);
            
            // Cancelling skips the rest of method_44056, so history is recorded here, but only
            // when requested and field_2382 is non-null.
            if (addToHistory && field_2382 != null) {
                class_310.method_1551().field_1705.method_1743().method_1803(message);
            }
            
            // Cancel normal sending
            ci.cancel();
        }
    }
}
