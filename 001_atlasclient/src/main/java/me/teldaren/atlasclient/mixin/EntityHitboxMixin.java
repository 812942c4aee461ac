/*
 * Copies the nine arguments of class_10932's (DDDDDDFFF)V constructor into added fields and
 * exposes them through IEntityHitbox. The copies are two coordinate triples and three color
 * floats. Code elsewhere can then read an existing box and build a new one from it with other
 * values, as EntityRenderDispatcherMixin does for the color.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mixininterface.IEntityHitbox;

import net.minecraft.class_10932;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_10932.class)
public class EntityHitboxMixin implements IEntityHitbox {

    @Unique private double atlas$x0, atlas$y0, atlas$z0, atlas$x1, atlas$y1, atlas$z1;
    @Unique private float  atlas$r, atlas$g, atlas$b;

    /**
     * Only this constructor signature is targeted. An object made through a constructor with
     * another signature would leave every copy at 0.
     */
    @Inject(method = "<init>(DDDDDDFFF)V", at = @At("TAIL"))
    private void onInit(double x0, double y0, double z0, double x1, double y1, double z1,
                        float red, float green, float blue, CallbackInfo ci) {
        atlas$x0 = x0;
        atlas$y0 = y0;
        atlas$z0 = z0;
        atlas$x1 = x1;
        atlas$y1 = y1;
        atlas$z1 = z1;
        atlas$r  = red;
        atlas$g  = green;
        atlas$b  = blue;
    }

    @Override public double atlas$getX0()  { return atlas$x0; }
    @Override public double atlas$getY0()  { return atlas$y0; }
    @Override public double atlas$getZ0()  { return atlas$z0; }
    @Override public double atlas$getX1()  { return atlas$x1; }
    @Override public double atlas$getY1()  { return atlas$y1; }
    @Override public double atlas$getZ1()  { return atlas$z1; }
    @Override public float  atlas$getRed()   { return atlas$r; }
    @Override public float  atlas$getGreen() { return atlas$g; }
    @Override public float  atlas$getBlue()  { return atlas$b; }
}
