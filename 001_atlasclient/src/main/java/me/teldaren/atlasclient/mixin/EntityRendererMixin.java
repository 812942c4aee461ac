/*
 * Runs before class_897's method_3926. It acts only on class_10055 states whose field_53528
 * resolves to a class_742 in the client world. With NametagsMod enabled, every such label is
 * cancelled. Otherwise, when IndicatorHelper.isUsingClient accepts the entity's method_5667 value,
 * a matching label is replaced by a custom draw with a border and a badge. In all other cases the
 * original call runs unchanged.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.helpers.IndicatorHelper;
import me.teldaren.atlasclient.mod.mods.NametagsMod;

import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_897.class)
public abstract class EntityRendererMixin<T extends class_1297> {

    @Inject(method = "method_3926", at = @At("HEAD"), cancellable = true)
    protected void atlas$renderLabel(class_10017 state, class_2561 text, class_4587 matrices,
                                     class_4597 vcp, int light, CallbackInfo ci) {
        if (Client.modManager() == null) return;
        // Only class_10055 states carry field_53528, which is used to find the entity through
        // world.method_8469.
        if (!((Object) state instanceof class_10055 prs)) return;
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        class_1297 entity = world.method_8469(prs.field_53528);
        if (!(entity instanceof class_742)) return;

        NametagsMod ntagMod = Client.modManager().getMod(NametagsMod.class);
        boolean nametagsOn = ntagMod != null && ntagMod.isEnabled();
        boolean hasBadge   = IndicatorHelper.isUsingClient(entity.method_5667());

        // Neither feature applies, so the original label draws as usual.
        if (!nametagsOn && !hasBadge) return;

        if (nametagsOn) {
            // Cancels without drawing any replacement.
            ci.cancel();
        } else {
            // Only labels whose text contains the entity's method_5477 string are replaced. Any
            // other label for the same entity runs normally.
            if (!text.getString().contains(entity.method_5477().getString())) return;
            ci.cancel();
            class_243 pos = state.field_53338;
            // The original is already cancelled at this point, so a null position or a field_53332
            // above 4096.0 hides the label entirely instead of falling back to the normal draw.
            if (pos == null || state.field_53332 > 4096.0) return;

            // The push here and the pop at the end keep the 0.5 upward offset, the rotation and
            // the 0.025 scale from affecting later rendering.
            matrices.method_22903();
            matrices.method_22904(pos.field_1352, pos.field_1351 + 0.5, pos.field_1350);
            matrices.method_22907(field_4676.method_24197());
            matrices.method_22905(0.025f, -0.025f, 0.025f);

            class_2561 displayText = class_268.method_1142(entity.method_5781(), entity.method_5477());
            class_327 tr          = method_3932();
            boolean sneaking      = entity.method_21751();
            // Sneaking gets a lower background alpha (0x20 instead of 0x40) and a different
            // class_6415 layer for the text.
            int bgColor           = sneaking ? 0x20000000 : 0x40000000;

            // The border and badge are drawn before the text and use the same matrix state.
            IndicatorHelper.drawNameBorder(displayText, matrices, vcp, light, sneaking, entity.method_5477().getString());
            IndicatorHelper.addBadge(entity, displayText, matrices, vcp, light);

            // Centers the text: x is minus half its width, so a width of 40 starts it at -20.
            tr.method_27522(displayText, -tr.method_27525(displayText) / 2.0f, 0f, -1,
                    false, matrices.method_23760().method_23761(), vcp,
                    sneaking ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993,
                    bgColor, light);
            matrices.method_22909();
        }
    }

    @Shadow @Final protected class_898 field_4676;
    @Shadow public abstract class_327 method_3932();
}
