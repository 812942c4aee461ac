/*
 * Exposes class_8658's method_18667 through a Mixin invoker so other code can call it.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_1058;
import net.minecraft.class_2960;
import net.minecraft.class_8658;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_8658.class)
public interface GuiAtlasManagerAccessor {
    /**
     * Cast a class_8658 instance to this interface to call the target method.
     */
    @Invoker("method_18667")
    class_1058 invokeGetSprite(class_2960 identifier);
}
