/*
 * Injects at the head of the static method_36877, so ServerConnectBeginEvent goes out on
 * Client.EVENTBUS before that method's own body runs.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.ServerConnectBeginEvent;

import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_9112;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts ServerConnectBeginEvent when a connection to a server starts.
 */
@Mixin(class_412.class)
public class ConnectScreenMixin {

    @Inject(method = "method_36877", at = @At("HEAD"))
    private static void atlas$onConnect(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookieStorage, CallbackInfo ci) {
        // Only the address and server info reach the event; ServerConnectBeginEvent.get builds it
        // from those two.
        Client.EVENTBUS.post(ServerConnectBeginEvent.get(address, info));
    }
}
