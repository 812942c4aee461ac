/*
 * Exposes class_10868's int field field_57882 through atlas$getGlId for callers outside that
 * class.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_10868;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_10868.class)
public interface GlTextureAccessor {
	@Accessor("field_57882")
	int atlas$getGlId();
}
