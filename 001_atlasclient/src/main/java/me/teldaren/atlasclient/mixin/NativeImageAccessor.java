package me.teldaren.atlasclient.mixin;

import net.minecraft.class_1011;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker access to the image class's pixel getter and setter.
 */
@Mixin(class_1011.class)
public interface NativeImageAccessor {

    /**
     * Get pixel color at (x, y).
     */
    @Invoker("method_4315")
    int invokeGetColor(int x, int y);

    /**
     * Set pixel color at (x, y).
     */
    @Invoker("method_4305")
    void invokeSetColor(int x, int y, int color);
}
