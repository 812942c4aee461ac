/*
 * Targets class_7172.class_7177 but adds no members, so it changes nothing there.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_7172.class_7177.class)
public class SimpleOptionMixin {
}
