/*
 * Generates a setter that writes class_898's boolean field_4680 from outside the class.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_898.class)
public interface EntityRenderDispatcherAccessor {
    @Accessor("field_4680")
    void setRenderHitboxes(boolean renderHitboxes);
}
