/*
 * Overrides the boolean returned by class_922's method_4055 for a class_1309 entity, checking a
 * fixed order of cases at its start. An enabled NametagsMod forces false. Otherwise true is forced
 * for an entity whose method_5667 value IndicatorHelper.isUsingClient accepts, or for the client's
 * own field_1724 when showOwnNametag is on. When no case applies, the original method decides.
 * require = 0 lets loading continue even if the injection finds no target.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_3883;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_897;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin<T extends class_1309, S extends class_10042, M extends class_583<? super S>> extends class_897<T, S> implements class_3883<S, M> {

    /**
     * Needed only to satisfy the superclass constructor; Mixin merges the members and never
     * constructs this class.
     */
    protected LivingEntityRendererMixin(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Inject(method = "method_4055", at = @At("HEAD"), cancellable = true, require = 0)
    private void atlas$hasLabel(T livingEntity, double squaredDistance, CallbackInfoReturnable<Boolean> cir) {
        if (Client.modManager() == null) return;

        me.teldaren.atlasclient.mod.mods.NametagsMod nametagsMod = 
            Client.modManager().getMod(me.teldaren.atlasclient.mod.mods.NametagsMod.class);

        // NametagsMod is checked first, so while it is enabled even an entity using the client
        // gets false here.
        if (nametagsMod != null && nametagsMod.isEnabled()) {
            cir.setReturnValue(false);
            return;
        }

        if (me.teldaren.atlasclient.api.helpers.IndicatorHelper.isUsingClient(livingEntity.method_5667())) {
            cir.setReturnValue(true);
            return;
        }

        me.teldaren.atlasclient.mod.GeneralSettings gs = Client.modManager().getMod(me.teldaren.atlasclient.mod.GeneralSettings.class);
        // Own-player matching compares method_5628 values, and field_1724 is null-checked first so
        // the comparison is skipped when there is none.
        if (gs != null && gs.showOwnNametag.isEnabled()
            && Client.mc.field_1724 != null
            && livingEntity.method_5628() == Client.mc.field_1724.method_5628()) {
            cir.setReturnValue(true);
        }
    }
}
