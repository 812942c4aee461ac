package me.teldaren.atlasclient.mixin;

import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * {@code class_4184} (Camera) mixin accessor.
 */
@Mixin(class_4184.class)
public interface CameraAccessor {

    /**
     * Kameranın dünya uzayındaki pozisyonu (intermediary: field_18712).
     * -> Camera.pos alanı — getter üretir.
     */
    @Accessor("field_18712")
    class_243 atlas$getPos();
}
