/*
 * Mixin accessor giving read access to the class_332 field field_45337, typed class_8658, via
 * getGuiAtlasManager.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_332;
import net.minecraft.class_8658;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_332.class)
public interface DrawContextAccessor {
    @Accessor("field_45337")
    class_8658 getGuiAtlasManager();
}
