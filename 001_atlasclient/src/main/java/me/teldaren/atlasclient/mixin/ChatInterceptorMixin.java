/*
 * Runs ChatInterceptor on each outgoing chat message before the client sends it, and stops the
 * send whenever the interceptor returns false.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.rtc.ChatInterceptor;

import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to intercept chat message sending.
 */
@Mixin(class_634.class)
public class ChatInterceptorMixin {

    /**
     * Injecting at HEAD with cancellable set lets the hook stop the send before any of it runs.
     */
    @Inject(method = "method_45729", at = @At("HEAD"), cancellable = true)
    private void onSendChatMessage(String message, CallbackInfo ci) {
        if (!ChatInterceptor.interceptChatMessage(message)) {
            ci.cancel();
        }
    }
}
