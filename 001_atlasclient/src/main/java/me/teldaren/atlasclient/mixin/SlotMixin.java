/*
 * Makes class_1735 implement ISlot. atlas$getSlotId returns the shadowed field_7874 and
 * atlas$getSlotIndex returns the final field_7875, so callers can read both through the interface.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.mixininterface.ISlot;

import net.minecraft.class_1735;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1735.class)
public abstract class SlotMixin implements ISlot {
    @Shadow public int field_7874;
    @Shadow @Final private int field_7875;

    @Override
    public int atlas$getSlotId() { return this.field_7874; }
    @Override
    public int atlas$getSlotIndex() { return this.field_7875; }
}
