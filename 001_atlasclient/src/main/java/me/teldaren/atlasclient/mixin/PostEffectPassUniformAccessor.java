/*
 * Exposes class_283's field_60123, a map from String to GpuBuffer, to code that casts a class_283
 * instance to this interface.
 */
package me.teldaren.atlasclient.mixin;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.Map;

import net.minecraft.class_283;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_283.class)
public interface PostEffectPassUniformAccessor {

    @Accessor("field_60123")
    Map<String, GpuBuffer> atlas$getUniformBuffers();
}
