/*
 * Wraps class_1309's method_6074 with a head hook and a tail hook that share atlas$healthBefore.
 * The head stores method_6032's value. The tail reads it again and posts an EntityDamageEvent with
 * both values only when the value dropped. The tail relies on the head having run on the same
 * instance during the same call.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.EntityDamageEvent;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public class EntityDamageMixin {

    /**
     * With require = 0, loading goes on even when method_6074 has no matching target; in that case
     * neither hook runs.
     */
    @SuppressWarnings("DataFlowIssue")
    @Inject(method = "method_6074", at = @At("HEAD"), require = 0)
    private void atlas$beforeDamage(class_3218 world, class_1282 source, float amount, CallbackInfo ci) {
        class_1309 self = (class_1309)(Object)this;
        atlas$healthBefore = self.method_6032();
    }

    @SuppressWarnings("DataFlowIssue")
    @Inject(method = "method_6074", at = @At("TAIL"), require = 0)
    private void atlas$afterDamage(class_3218 world, class_1282 source, float amount, CallbackInfo ci) {
        // Before the client exists nothing is posted, but the head hook has still recorded the
        // value.
        if (Client.INSTANCE == null) return;
        class_1309 self = (class_1309)(Object)this;
        float after = self.method_6032();
        // For example, 20 before and 14 after posts an event; an equal or higher value posts
        // nothing.
        if (after < atlas$healthBefore)
            Client.EVENTBUS.post(EntityDamageEvent.get(self, atlas$healthBefore, after));
    }

    private float atlas$healthBefore = 0;
}
