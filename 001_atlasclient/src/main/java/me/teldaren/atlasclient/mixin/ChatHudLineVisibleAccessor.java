/*
 * Exposes the visible chat line's ordered text field so the visible-line mixin can rebuild its
 * plain text.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_303;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_303.class_7590.class)
public interface ChatHudLineVisibleAccessor {
    @Accessor("comp_896")
    class_5481 atlas$getContent();
}
