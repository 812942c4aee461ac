/*
 * Adds two steps to the end of class_490's method_25394, which receives a draw context, the mouse
 * position and a delta. One draws the atlas-client atlastext.png texture near the bottom of the
 * window. The other draws a ShulkerPreviewRenderer preview for the focused slot when
 * ShulkerPreviewMod and its key settings allow it. Both injectors run at TAIL, so they draw after
 * everything the original method has drawn. The preview path reads the focused slot through
 * HandledScreenAccessor, and that cast only works where that accessor is mixed into this screen.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.ShulkerPreviewMod;
import me.teldaren.atlasclient.utils.shulker.ShulkerPreviewRenderer;

import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_518;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_490.class)
public abstract class InventoryScreenMixin extends class_465<class_1723> implements class_518 {

    /**
     * This constructor exists only to satisfy the superclass constructor at compile time, because
     * Mixin merges members into the target and never constructs this class.
     */
    public InventoryScreenMixin(class_1723 handler, class_1661 pinv, class_2561 t) {
        super(handler, pinv, t);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void atlas$drawOverlay(class_332 drawContext, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        int y = Client.mc.method_22683().method_4502() - 32;
        int scrH = Client.mc.method_22683().method_4502();
        // The vertical arguments are taken from the window height on every call, so a height of
        // 480 gives 440 and 480 as the second and fourth int arguments.
        drawContext.method_70845(
            class_2960.method_60655("atlas-client", "atlastext.png"),
            0, scrH - 40, 200, scrH, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void atlas$drawShulkerPreviewSurvival(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Returns before Client.modManager() is touched while Client.INSTANCE is still null.
        if (Client.INSTANCE == null) return;

        ShulkerPreviewMod mod = Client.modManager().getMod(ShulkerPreviewMod.class);
        if (mod == null || !mod.isEnabled()) return;

        // The cast goes through Object because the compiler only sees a class_465 subclass that
        // doesn't implement HandledScreenAccessor; at runtime the mixed-in interface is what makes
        // it valid.
        HandledScreenAccessor accessor = (HandledScreenAccessor) (Object) this;
        class_1735 slot = accessor.atlas$getFocusedSlot();
        // Stops when there is no focused slot or method_7681 is false, so method_7677 is only read
        // from a slot that passes that check.
        if (slot == null || !slot.method_7681()) return;

        class_1799 stack = slot.method_7677();
        if (!ShulkerPreviewRenderer.isShulkerBox(stack)) return;

        // ctrlHeld is true when glfwGetKey reports 1 for key 341 or for key 345 on the window
        // handle.
        boolean ctrlHeld = GLFW.glfwGetKey(Client.mc.method_22683().method_4490(), 341) == 1 || 
                           GLFW.glfwGetKey(Client.mc.method_22683().method_4490(), 345) == 1;
        // The preview shows if alwaysOn is set, if class_3675.method_15987 accepts key 340 or 344,
        // or if ctrlForDetails is set and ctrlHeld is true. With alwaysOn and ctrlForDetails both
        // off, key 341 alone shows nothing.
        boolean shouldShow = mod.alwaysOn.isEnabled() || 
                             class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), 340) ||
                             class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), 344) ||
                             (mod.ctrlForDetails.isEnabled() && ctrlHeld);

        if (!shouldShow) return;

        ShulkerPreviewRenderer.drawPreview(context, stack, mouseX, mouseY, field_22789, field_22790);
    }
}
