/*
 * Cancels each class_8020 method matching method_48209* at its start, unless UIModeManager reports
 * vanilla mode. In vanilla mode the original method runs unchanged.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_8020;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8020.class)
public class LogoDrawerMixin {
    @Inject(method = {"method_48209*"}, at = {@At("HEAD")}, cancellable = true)
    public void cancelDraw(CallbackInfo ci) {
        if (me.teldaren.atlasclient.gui.UIModeManager.isVanillaMode()) {
            return;
        }
        ci.cancel();
    }
}
