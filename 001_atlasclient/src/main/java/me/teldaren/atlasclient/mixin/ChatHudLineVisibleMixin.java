/*
 * Gives each visible chat line an id, a sender profile and a start-of-entry flag, each readable
 * and settable through IChatHudLineVisible. At the end of construction it takes
 * ChatHeadState.pendingSender and clears it, so a pending sender goes to the first visible line
 * built after it is set. Its text is rebuilt from the ordered content read via
 * ChatHudLineVisibleAccessor.
 */
package me.teldaren.atlasclient.mixin;

import com.mojang.authlib.GameProfile;

import me.teldaren.atlasclient.api.hook.IChatHudLineVisible;

import net.minecraft.class_303;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_303.class_7590.class)
public class ChatHudLineVisibleMixin implements IChatHudLineVisible {
    @Unique
    private int atlas$id;

    @Unique
    private GameProfile atlas$sender;

    @Unique
    private boolean atlas$startOfEntry;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void atlas$capturePendingSender(CallbackInfo ci) {
        if (me.teldaren.atlasclient.mixininterface.ChatHeadState.pendingSender != null) {
            this.atlas$sender = me.teldaren.atlasclient.mixininterface.ChatHeadState.pendingSender;
            // Clearing here, unlike in the full chat line mixin, stops later visible lines from
            // inheriting the same sender.
            me.teldaren.atlasclient.mixininterface.ChatHeadState.pendingSender = null;
        }
    }

    @Override
    public String atlas$getText() {
        final class_5481 content = ((ChatHudLineVisibleAccessor) this).atlas$getContent();
        if (content == null) return "";
        final StringBuilder sb = new StringBuilder();
        // Appends each code point in order and drops the style; returning true continues the visit
        // through the whole sequence.
        content.accept((index, style, codePoint) -> { sb.appendCodePoint(codePoint); return true; });
        return sb.toString();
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

    @Override
    public boolean atlas$isStartOfEntry() {
        return atlas$startOfEntry;
    }

    @Override
    public void atlas$setStartOfEntry(final boolean startOfEntry) {
        this.atlas$startOfEntry = startOfEntry;
    }
}
