/*
 * Exposes the chat line's text component field so the line mixin can read it as plain text.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_303;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_303.class)
public interface ChatHudLineAccessor {
    @Accessor("comp_893")
    class_2561 atlas$getContent();
}
