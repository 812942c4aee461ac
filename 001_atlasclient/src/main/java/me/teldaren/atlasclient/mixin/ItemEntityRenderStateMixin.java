/*
 * Gives class_10039 an item stack slot through IItemEntityRenderState. The slot starts as
 * class_1799.field_8037 and never yields null, because a null passed to the setter or found by the
 * getter is replaced with field_8037.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mixininterface.IItemEntityRenderState;

import net.minecraft.class_10039;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_10039.class)
public class ItemEntityRenderStateMixin implements IItemEntityRenderState {
    @Unique
    private class_1799 atlas$itemStack = class_1799.field_8037;

    @Override
    public class_1799 atlas$getItemStack() {
        return atlas$itemStack == null ? class_1799.field_8037 : atlas$itemStack;
    }

    @Override
    public void atlas$setItemStack(class_1799 stack) {
        atlas$itemStack = (stack == null) ? class_1799.field_8037 : stack;
    }
}
