/*
 * After class_433's method_25426 runs, adds one 200×20 button, but only while UIModeManager
 * reports vanilla mode. The button is centered horizontally and placed 64 below the lowest
 * class_339 widget. Pressing it closes the current screen, calls field_1729.method_1612 and then
 * toggles the UI mode.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {
    protected GameMenuScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void atlas$addToggleUIButton(CallbackInfo ci) {
        if (!UIModeManager.isVanillaMode()) return;

        int btnWidth = 200, btnHeight = 20;
        // Centers the button; for example, a field_22789 of 854 gives x = 427 - 100 = 327.
        int x = this.field_22789 / 2 - btnWidth / 2;

        // Finds the largest bottom edge among class_339 children. Other class_364 children are
        // ignored, and with none found y becomes 64.
        int lowestY = 0;
        for (class_364 widget : this.method_25396()) {
            if (widget instanceof class_339 cw) {
                int bottom = cw.method_46427() + cw.method_25364();
                if (bottom > lowestY) lowestY = bottom;
            }
        }

        int y = lowestY + 64;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(Lang.t("pause.toggle_ui")),
                btn -> {
                    // The screen is closed before the mode toggles, so the toggle happens with no
                    // screen open.
                    class_310.method_1551().method_1507(null);
                    class_310.method_1551().field_1729.method_1612();
                    UIModeManager.toggleUIMode();
                }
        ).method_46434(x, y, btnWidth, btnHeight).method_46431());
    }
}
