/*
 * Gives each chat line an id and a sender profile, which can be read and replaced through
 * IChatHudLine. The sender comes from the shared ChatHeadState.pendingSender at the end of
 * construction, and the text is read via ChatHudLineAccessor.
 */
package me.teldaren.atlasclient.mixin;

import com.mojang.authlib.GameProfile;

import me.teldaren.atlasclient.api.hook.IChatHudLine;

import net.minecraft.class_2561;
import net.minecraft.class_303;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to {@link class_303} to track sender.
 */
@Mixin(class_303.class)
public class ChatHudLineMixin implements IChatHudLine {
    @Unique
    private int atlas$id;

    @Unique
    private GameProfile atlas$sender;

    @Unique
    private boolean atlas$startOfEntry;

    /**
     * Runs after every constructor body; with no pending sender the field stays null until
     * atlas$setSender is called.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void atlas$captureSender(CallbackInfo ci) {
        // Capture the pending sender; it is left set for the visible line to consume
        if (me.teldaren.atlasclient.mixininterface.ChatHeadState.pendingSender != null) {
            this.atlas$sender = me.teldaren.atlasclient.mixininterface.ChatHeadState.pendingSender;
        }
    }

    @Override
    public String atlas$getText() {
        // Mixin applies the accessor to this same class, so the cast succeeds; a null component
        // yields an empty string.
        final class_2561 content = ((ChatHudLineAccessor) this).atlas$getContent();
        return content != null ? content.getString() : "";
    }

    @Override
    public int atlas$getId() {
        return atlas$id;
    }

    @Override
    public void atlas$setId(final int id) {
        this.atlas$id = id;
    }

    @Override
    public GameProfile atlas$getSender() {
        return atlas$sender;
    }

    @Override
    public void atlas$setSender(final GameProfile profile) {
        this.atlas$sender = profile;
    }
}
