/*
 * Exposes class_304's field_1655, a class_3675.class_306, through a Mixin-generated getter,
 * reached by casting a class_304 to this interface.
 */
package me.teldaren.atlasclient.mixin;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_304.class)
public interface KeyBindingAccessor {

    @Accessor("field_1655")
    class_3675.class_306 atlas$getBoundKey();
}
