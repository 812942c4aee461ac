/*
 * Declares an empty mixin on the HUD class that adds and changes nothing.
 */
package me.teldaren.atlasclient.mixin.hud;

import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_329.class)
public class HotbarRenderMixin {
}
