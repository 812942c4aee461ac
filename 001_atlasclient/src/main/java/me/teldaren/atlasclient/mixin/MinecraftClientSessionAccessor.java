/*
 * Accessor mixin on class_310 that exposes setters for eight of its fields, each marked @Mutable
 * so final fields can still be reassigned. Callers cast a class_310 instance to this interface and
 * overwrite those fields directly, for example field_1726 with a class_320 value.
 */
package me.teldaren.atlasclient.mixin;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1071;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_5520;
import net.minecraft.class_7574;
import net.minecraft.class_7853;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftClientSessionAccessor {
    /**
     * Each accessor string must match a field name in class_310 exactly, or Mixin fails to apply
     * the interface when the class loads.
     */
    @Mutable @Accessor("field_1726")
    void atlas$setSession(class_320 v);

    @Mutable @Accessor("field_26902")
    void atlas$setUserApiService(UserApiService v);

    @Mutable @Accessor("field_1723")
    void atlas$setSessionService(MinecraftSessionService v);

    @Mutable @Accessor("field_26842")
    void atlas$setSocialInteractionsManager(class_5520 v);

    @Mutable @Accessor("field_39068")
    void atlas$setProfileKeys(class_7853 v);

    @Mutable @Accessor("field_1707")
    void atlas$setSkinProvider(class_1071 v);

    @Mutable @Accessor("field_39492")
    void atlas$setAbuseReportContext(class_7574 v);

    /**
     * Setting this replaces the stored CompletableFuture object itself rather than completing the
     * existing one.
     */
    @Mutable @Accessor("field_45899")
    void atlas$setGameProfileFuture(CompletableFuture<ProfileResult> v);
}
