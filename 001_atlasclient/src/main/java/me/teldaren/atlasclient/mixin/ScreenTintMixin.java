/*
 * After class_465's method_25420 finishes, fills the rectangle that starts at field_2776,
 * field_2800 and spans field_2792 by field_2779 with GuiColorMod's bgColor, drawing over what is
 * already there. Nothing is drawn unless Client.INSTANCE exists and the mod is found and enabled.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.mods.GuiColorMod;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies GUI Color mod tint to container screens via an overlay over the
 * container area.
 */
@Mixin(class_465.class)
public abstract class ScreenTintMixin extends class_437 {

    @Shadow protected int field_2776;
    @Shadow protected int field_2800;
    @Shadow protected int field_2792;
    @Shadow protected int field_2779;

    protected ScreenTintMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25420", at = @At("TAIL"))
    private void atlas$applyGuiTint(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (Client.INSTANCE == null) return;
        GuiColorMod mod = Client.modManager().getMod(GuiColorMod.class);
        if (mod == null || !mod.isEnabled()) return;

        JColor c = mod.bgColor.getColor();
        int color = argb(c.getAlpha(), c.getRed(), c.getGreen(), c.getBlue());
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, color);
    }

    /**
     * Components are shifted without masking, so each must lie within 0 to 255 or it spills into
     * its neighbour. For example, (128, 0, 0, 255) gives 0x800000FF.
     */
    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
