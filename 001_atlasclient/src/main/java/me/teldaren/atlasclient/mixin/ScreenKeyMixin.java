package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mod.mods.GUIMoveMod;

import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While GUIMoveMod forwards movement in a screen, Space (jump) does not press the focused button
 * and the arrow keys (rotation) do not move the focus. The key is left unhandled, so the screen's
 * own key handling after Screen's still runs.
 */
@Mixin(class_437.class)
public class ScreenKeyMixin {

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void atlas$guiMoveKeys(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        GUIMoveMod mod = GUIMoveMod.getInstance();
        if (mod == null || mod.skip()) return;
        boolean arrow = keyCode >= GLFW.GLFW_KEY_RIGHT && keyCode <= GLFW.GLFW_KEY_UP;
        if ((keyCode == GLFW.GLFW_KEY_SPACE && mod.disableSpace()) || (arrow && mod.disableArrows())) cir.setReturnValue(false);
    }
}
