package me.teldaren.atlasclient.mixin;

import java.util.Locale;

import me.teldaren.atlasclient.mod.mods.AutoReconnectMod;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_412;
import net.minecraft.class_419;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * AutoReconnectMod on the disconnect screen: while the mod is on and a last server is known, a
 * countdown of the mod's delay runs, then the last server is joined again.
 */
@Mixin(class_419.class)
public abstract class DisconnectedScreenMixin extends class_437 {
    @Shadow @Final private class_437 field_2456;
    /** When the countdown started (ms); 0 while none runs. */
    @Unique private long atlas$reconnectStart;

    protected DisconnectedScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void atlas$startReconnect(CallbackInfo ci) {
        AutoReconnectMod mod = AutoReconnectMod.getInstance();
        if (mod == null || !mod.isEnabled() || !mod.hasLastServerConnection()) return;
        // init runs again on a resize; the countdown goes on.
        if (atlas$reconnectStart == 0) atlas$reconnectStart = System.currentTimeMillis();
        if (mod.hideButtons.isEnabled()) {
            for (class_364 child : method_25396()) {
                if (child instanceof class_4185 button) button.field_22764 = false;
            }
        }
    }

    @Unique
    private double atlas$secondsLeft() {
        return AutoReconnectMod.getInstance().delay.getValue() - (System.currentTimeMillis() - atlas$reconnectStart) / 1000.0;
    }

    /** tick: the disconnect screen has none of its own. */
    @Override
    public void method_25393() {
        super.method_25393();
        if (atlas$reconnectStart == 0 || atlas$secondsLeft() > 0) return;
        atlas$reconnectStart = 0;
        AutoReconnectMod mod = AutoReconnectMod.getInstance();
        class_412.method_36877(field_2456, field_22787, mod.getLastServerAddress(), mod.getLastServerInfo(), false, null);
    }

    /** render: the countdown under the screen's own widgets. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        if (atlas$reconnectStart == 0) return;
        String seconds = String.format(Locale.ROOT, "%.1f", Math.max(0, atlas$secondsLeft()));
        context.method_25300(field_22793, Lang.t("autoreconnect.countdown", seconds), field_22789 / 2, field_22790 - 30, 0xFFFFFFFF);
    }
}
