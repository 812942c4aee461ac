package me.teldaren.atlasclient.mixin;

import net.minecraft.class_1011;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor to get the raw NativeImage pixel data from a Sprite's SpriteContents.
 */
@Mixin(class_7764.class)
public interface SpriteContentsAccessor {
    /**
     * Exposes the private field field_40539 of class_7764 through getImage().
     */
    @Accessor("field_40539")
    class_1011 getImage();
}
