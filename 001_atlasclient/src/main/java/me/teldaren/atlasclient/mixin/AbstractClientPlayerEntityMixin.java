/*
 * Gives each constructed client player its own emote controller at the end of the constructor. It
 * then registers that controller on the player's animation manager and tells the websocket module
 * that the player has entered the world. Other code reaches the controller through the
 * IEmoteHolder getter.
 */
package me.teldaren.atlasclient.mixin;

import com.mojang.authlib.GameProfile;
import com.zigythebird.playeranim.accessors.IAnimatedPlayer;

import me.teldaren.atlasclient.cosmetics.emote.AtlasEmoteController;
import me.teldaren.atlasclient.cosmetics.emote.IEmoteHolder;
import me.teldaren.atlasclient.rtc.AtlasWebSocket;

import net.minecraft.class_638;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin implements IEmoteHolder {

    /**
     * Filled once per instance by the constructor injection, so the getter returns null before
     * that injection has run.
     */
    @Unique
    private AtlasEmoteController atlas$emoteController;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void atlas$initEmoteLayer(class_638 world, GameProfile profile, CallbackInfo ci) {
        class_742 self = (class_742) (Object) this;
        // Created before it is registered, so the registered animation layer and the getter share
        // one instance.
        atlas$emoteController = new AtlasEmoteController(self);

        // Emote katmanı öncelik 900 ile ekleniyor
        ((IAnimatedPlayer) self).playerAnimLib$getAnimManager().addAnimLayer(900, atlas$emoteController);

        // ——— Atlas WebSocket Entegrasyonu ———
        AtlasWebSocket.onPlayerEnteredWorld(self);
    }

    @Override
    public AtlasEmoteController atlas$getEmoteController() {
        return atlas$emoteController;
    }
}
