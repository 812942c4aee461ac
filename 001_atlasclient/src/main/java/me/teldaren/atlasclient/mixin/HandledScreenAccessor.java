package me.teldaren.atlasclient.mixin;

import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor mixin for HandledScreen to access the currently focused slot.
 */
@Mixin(class_465.class)
public interface HandledScreenAccessor {
	/**
	 * Returns field_2787 unchanged; it may be null, as HandledScreenMixin checks before use.
	 */
	@Accessor("field_2787")
	class_1735 atlas$getFocusedSlot();
}
