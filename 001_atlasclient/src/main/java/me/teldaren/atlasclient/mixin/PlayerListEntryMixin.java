/*
 * Replaces the class_8685 record returned by method_52810 so that Atlas skin and cape textures,
 * looked up by profile name, take the place of the original identifiers. Any texture that is still
 * missing is requested from its manager on each call, so a later call can use it once it is ready.
 * The new record is built by reflection from the original's components, which keeps every value
 * that is not an identifier.
 */
package me.teldaren.atlasclient.mixin;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Constructor;
import java.lang.reflect.RecordComponent;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.cosmetics.cape.AtlasCapeManager;
import me.teldaren.atlasclient.cosmetics.skin.AtlasSkinManager;

import net.minecraft.class_2960;
import net.minecraft.class_640;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skin injection in player list entries (tab list).
 */
@Mixin(value = class_640.class, priority = 3000)
public class PlayerListEntryMixin {

    @Shadow @Final private GameProfile field_3741;

    /**
     * Inject at RETURN of method_52810().
     *
     * The method returns a record holding the player's texture identifiers.
     * If we have an Atlas skin or cape registered, we construct a new
     * record with our textures injected.
     */
    @Inject(method = "method_52810", at = @At("RETURN"), cancellable = true)
    private void atlas$injectCosmetics(CallbackInfoReturnable<class_8685> cir) {
        // Shadowed profile of this entry; without a profile or a name there is nothing to look up.
        if (this.field_3741 == null) return;
        
        String username = this.field_3741.getName();
        if (username == null || username.isBlank()) return;

        AtlasCapeManager cm = AtlasCapeManager.getInstance();
        class_2960 capeId = cm.getCapeTexture(username);

        AtlasSkinManager sm = AtlasSkinManager.getInstance();
        class_2960 skinId = sm.getSkinTexture(username);
        
        // Requested on every call while the texture is missing.
        if (capeId == null) cm.requestCapeForPlayer(username);
        if (skinId == null) sm.requestSkinForPlayer(username);

        // Nothing to inject, so the original record is returned untouched.
        if (capeId == null && skinId == null) return;

        // Create a modified skin textures record
        class_8685 orig = cir.getReturnValue();
        if (orig == null) return;
        
        try {
            // Components come in declaration order, and their types select the record's canonical
            // constructor, which takes its arguments in that same order.
            RecordComponent[] comps = class_8685.class.getRecordComponents();
            Object[] args = new Object[comps.length];
            Class<?>[] types = new Class<?>[comps.length];
            int idSlot = 0;
            for (int i = 0; i < comps.length; i++) {
                RecordComponent rc = comps[i];
                types[i] = rc.getType();
                Object val = rc.getAccessor().invoke(orig);
                
                // First identifier is the skin, later ones are cape textures
                if (rc.getType() == class_2960.class) {
                    // With three identifier components, the first becomes skinId and the second
                    // and third both become capeId; a null skinId or capeId leaves that slot's
                    // original value.
                    if (idSlot == 0 && skinId != null) val = skinId;
                    else if (idSlot > 0 && capeId != null) val = capeId;
                    idSlot++;
                }
                args[i] = val;
            }
            Constructor<class_8685> ctor =
                class_8685.class.getDeclaredConstructor(types);
            // Allows the call even when the constructor is not public.
            ctor.setAccessible(true);
            cir.setReturnValue(ctor.newInstance(args));
        } catch (Exception e) {
            // Because setReturnValue was not reached, the original record is still returned.
            Client.LOGGER.warn("[Atlas] Could not compose skin/cape textures for {}", username, e);
        }
    }
}
