/*
 * Replaces the change listener passed into class_7529's method_44401 with a wrapper, so each text
 * change first reaches AutoLoginMod.atlas$onDialogTextChanged along with the widget, and only then
 * the original listener.
 */
package me.teldaren.atlasclient.mixin;

import java.util.function.Consumer;

import me.teldaren.atlasclient.mod.mods.AutoLoginMod;

import net.minecraft.class_7529;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_7529.class)
public class EditBoxWidgetMixin {
    @ModifyVariable(method = "method_44401", at = @At("HEAD"), argsOnly = true)
    private Consumer<String> atlas$wrapChangeListener(Consumer<String> changeListener) {
        @SuppressWarnings("DataFlowIssue")
        class_7529 self = (class_7529)(Object)this;
        return text -> {
            AutoLoginMod.atlas$onDialogTextChanged(self, text);
            // The caller may pass no listener; AutoLoginMod is still told about every change.
            if (changeListener != null) changeListener.accept(text);
        };
    }
}
