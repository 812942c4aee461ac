package me.teldaren.atlasclient.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers for GameRenderer's methods that set and clear the post-processor
 * shader.
 */
@Mixin(class_757.class)
public interface GameRendererPostProcessorInvoker {
	/**
	 * Mixin generates the bodies; cast a class_757 instance to this interface to call them.
	 */
	@Invoker("method_62904")
	void atlas$setPostProcessor(class_2960 postProcessor);

	@Invoker("method_62905")
	void atlas$clearPostProcessor();
}
