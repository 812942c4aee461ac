/*
 * Lets a mixin-extended render state carry an extra class_1799 stack through a getter and setter.
 */
package me.teldaren.atlasclient.mixininterface;

import net.minecraft.class_1799;

public interface IItemEntityRenderState {
    class_1799 atlas$getItemStack();
    void atlas$setItemStack(class_1799 stack);
}
