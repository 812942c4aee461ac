/*
 * Empty mixin on class_429 that adds no members or injections.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_429;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = class_429.class, priority = 9999)
public class OptionsScreenBgMixin {
}
