/*
 * Overrides four world weather queries on the client while WeatherChangerMod is enabled. The two
 * gradient hooks return fixed values picked by the mod's weather mode, and any mode they do not
 * recognise falls through to vanilla. The two boolean hooks instead recompute their answers from
 * the world's own shadowed weather fields, whatever the mode.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mod.mods.WeatherChangerMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1937.class)
public class WorldWeatherMixin {
    /**
     * First pair with field_9235 for the rain value; field_9251 and field_9234 form the thunder
     * pair.
     */
    @Shadow
    protected float field_9253;
    @Shadow
    protected float field_9235;
    @Shadow
    protected float field_9251;
    @Shadow
    protected float field_9234;

    @Inject(method = "method_8430", at = @At("HEAD"), cancellable = true)
    private void atlas$getRainGradient(float delta, CallbackInfoReturnable<Float> cir) {
        var wc = WeatherChangerMod.getInstance();
        if (wc == null || !wc.isEnabled()) return;

        // Rain, snow and thunder all give a gradient of 1, so this hook alone does not tell snow
        // from rain.
        if (wc.weather.is("mode.weather.clear")) {
            cir.setReturnValue(0.0f);
            cir.cancel();
        } else if (wc.weather.is("mode.weather.rain") || wc.weather.is("mode.weather.snow") || wc.weather.is("mode.weather.thunder")) {
            cir.setReturnValue(1.0f);
            cir.cancel();
        }
    }

    @Inject(method = "method_8478", at = @At("HEAD"), cancellable = true)
    private void atlas$getThunderGradient(float delta, CallbackInfoReturnable<Float> cir) {
        var wc = WeatherChangerMod.getInstance();
        if (wc == null || !wc.isEnabled()) return;

        // Any recognised mode other than thunder forces 0 here, so rain and snow modes show no
        // thunder.
        if (wc.weather.is("mode.weather.thunder")) {
            cir.setReturnValue(1.0f);
            cir.cancel();
        } else if (wc.weather.is("mode.weather.clear") || wc.weather.is("mode.weather.rain") || wc.weather.is("mode.weather.snow")) {
            cir.setReturnValue(0.0f);
            cir.cancel();
        }
    }

    @Inject(method = "method_8419", at = @At("HEAD"), cancellable = true)
    private void atlas$isRaining(CallbackInfoReturnable<Boolean> cir) {
        var wc = WeatherChangerMod.getInstance();
        if (wc == null || !wc.isEnabled()) return;

        // Uses the world's fields with a fixed factor of 1.0, not the overridden gradient, so the
        // result ignores the chosen weather mode.
        float rainOg = class_3532.method_16439(1.0f, this.field_9253, this.field_9235);
        cir.setReturnValue(rainOg > 0.2);
        cir.cancel();
    }

    @Inject(method = "method_8546", at = @At("HEAD"), cancellable = true)
    private void atlas$isThundering(CallbackInfoReturnable<Boolean> cir) {
        var wc = WeatherChangerMod.getInstance();
        if (wc == null || !wc.isEnabled()) return;

        float rainOg = class_3532.method_16439(1.0f, this.field_9253, this.field_9235);
        // Thunder is scaled by rain, so both must be high: rain 0.95 and thunder 0.95 give 0.9025,
        // which passes 0.9, while rain 0.9 with the same thunder gives 0.855, which fails.
        float thunderOg = class_3532.method_16439(1.0f, this.field_9251, this.field_9234) * rainOg;

        cir.setReturnValue(thunderOg > 0.9);
        cir.cancel();
    }
}
