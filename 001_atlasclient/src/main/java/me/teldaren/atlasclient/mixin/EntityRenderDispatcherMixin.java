/*
 * Hooks class_898 in four places. Around method_62424, a head hook scales class_1542 entities for
 * DroppedItemScaleMod with a matrix push, and a tail hook balances it. A further head hook on the
 * same method passes HitboxMod's enabled state to method_3955 on every call. Before method_68830,
 * hitbox drawing is cancelled for entity-type groups whose HitboxMod toggle is off. In
 * method_68831, the class_10932 passed to method_3956 is rebuilt with a configured color. The
 * scale hooks share a per-thread flag that records whether the head pushed.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mixininterface.IEntityHitbox;
import me.teldaren.atlasclient.mod.mods.DroppedItemScaleMod;
import me.teldaren.atlasclient.mod.mods.HitboxMod;

import net.minecraft.class_10017;
import net.minecraft.class_10932;
import net.minecraft.class_10933;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

    /**
     * Links the head and tail hooks: the tail pops only when the head pushed, which keeps the
     * matrix stack balanced. ThreadLocal gives each rendering thread its own flag.
     */
    @Unique
    private static final ThreadLocal<Boolean> atlas$itemScalePushed = ThreadLocal.withInitial(() -> false);

    /**
     * (1) Apply item-scale matrix push.
     */
    @Inject(method = "method_62424", at = @At("HEAD"), require = 0)
    private void atlas$itemScaleHead(class_1297 entity, double x, double y, double z, float tickDelta,
                                      class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Cleared first so that an early return below cannot leave a true value from an earlier
        // call, which would make the tail pop a matrix that was never pushed.
        atlas$itemScalePushed.set(false);
        if (!(entity instanceof class_1542 ie)) return;
        if (Client.modManager() == null) return;
        DroppedItemScaleMod mod = Client.modManager().getMod(DroppedItemScaleMod.class);
        if (mod == null || !mod.isEnabled()) return;
        class_1799 stack = ie.method_6983();
        if (!mod.shouldScale(stack)) return;
        float s = (float) mod.scale.getValue();
        // A factor of exactly 1 changes nothing, so no push is made and the tail hook does
        // nothing.
        if (s == 1.0f) return;

        // The (x, y, z) offset, the uniform s and the (-x, -y, -z) offset make the scaling act
        // about the entity's position instead of the origin. For example, with s = 2 a point 0.5
        // above that position ends up 1.0 above it.
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        matrices.method_22905(s, s, s);
        matrices.method_22904(-x, -y, -z);
        atlas$itemScalePushed.set(true);
    }

    /**
     * (2) Balance the item-scale push.
     */
    @Inject(method = "method_62424", at = @At("TAIL"), require = 0)
    private void atlas$itemScaleTail(class_1297 entity, double x, double y, double z, float tickDelta,
                                      class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Pops only when this thread's head hook pushed, then clears the flag so a later call
        // cannot pop twice.
        if (atlas$itemScalePushed.get()) {
            matrices.method_22909();
            atlas$itemScalePushed.set(false);
        }
    }

    @Shadow
    public abstract void method_3955(boolean renderHitboxes);

    /**
     * Runs for every entity on each call, so toggling HitboxMod takes effect on the next entity
     * drawn; a missing HitboxMod counts as off.
     */
    @Inject(method = "method_62424", at = @At("HEAD"))
    private void onRender(class_1297 entity, double x, double y, double z, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        if (Client.modManager() == null) return;
        HitboxMod hm = Client.modManager().getMod(HitboxMod.class);
        method_3955(hm != null && hm.isEnabled());
    }

    /**
     * With HitboxMod off or missing, nothing is cancelled. Otherwise each check cancels the call
     * for one group of types whose toggle is off. Types not listed fall through and keep their
     * hitbox.
     */
    @Inject(method = "method_68830", at = @At("HEAD"), cancellable = true)
    private void onRenderHitboxesFilter(class_4587 matrices, class_10017 state, class_10933 hitbox,
                                        class_4597 vertexConsumers, CallbackInfo ci) {
        if (Client.modManager() == null) return;
        HitboxMod hm = Client.modManager().getMod(HitboxMod.class);
        if (hm == null || !hm.isEnabled()) return;

        // Groups are matched by identity against fixed class_1299 constants, so a type added later
        // needs its own comparison.
        class_1299<?> t = state.field_58171;
        if (t == class_1299.field_6052  && !hm.showItemDrops.isEnabled()) { ci.cancel(); return; }
        if ((t == class_1299.field_6043  || t == class_1299.field_28401) && !hm.showItemFrames.isEnabled()) { ci.cancel(); return; }
        if (t == class_1299.field_6120 && !hm.showPaintings.isEnabled()) { ci.cancel(); return; }
        // All sixteen of these types are governed by the single showBoats toggle.
        if ((t == class_1299.field_54410 || t == class_1299.field_54416 || t == class_1299.field_54420 ||
                t == class_1299.field_54412 || t == class_1299.field_54408 || t == class_1299.field_54406 ||
                t == class_1299.field_54414 || t == class_1299.field_54419 || t == class_1299.field_54411 ||
                t == class_1299.field_54417 || t == class_1299.field_54421 || t == class_1299.field_54413 ||
                t == class_1299.field_54415 || t == class_1299.field_54407 || t == class_1299.field_54409 ||
                t == class_1299.field_54418) && !hm.showBoats.isEnabled()) { ci.cancel(); return; }
        if ((t == class_1299.field_6064 || t == class_1299.field_6068 || t == class_1299.field_6144 ||
                t == class_1299.field_6082) && !hm.showThrownItems.isEnabled()) { ci.cancel(); return; }
        if (t == class_1299.field_6116 && !hm.showEnderDragon.isEnabled()) { ci.cancel(); return; }
    }

    /**
     * Replaces argument index 2, the class_10932, at each method_3956 call inside method_68831.
     * Returning original leaves the box unchanged when the manager or HitboxMod is missing or
     * HitboxMod is off.
     */
    @ModifyArg(
            method = "method_68831",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_898;method_3956(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_10932;)V"),
            index = 2
    )
    private static class_10932 onModifyHitboxColor(class_10932 original) {
        if (Client.modManager() == null) return original;
        HitboxMod hm = Client.modManager().getMod(HitboxMod.class);
        if (hm == null || !hm.isEnabled()) return original;

        // This cast works because EntityHitboxMixin makes class_10932 implement IEntityHitbox. The
        // copied coordinates allow a new box that differs only in color.
        IEntityHitbox acc = (IEntityHitbox) original;
        class_310 mc = class_310.method_1551();
        // The color choice depends only on whether mc.field_1692 is non-null.
        boolean targeted = mc != null && mc.field_1692 != null;
        float[] c;
        if (targeted) {
            c = hm.targetedColor.getColor().getFloatColorWAlpha();
        } else {
            c = hm.boundingBoxColor.getColor().getFloatColorWAlpha();
        }

        // Only c[0] to c[2] are used, because this constructor takes three color floats.
        return new class_10932(
                acc.atlas$getX0(), acc.atlas$getY0(), acc.atlas$getZ0(),
                acc.atlas$getX1(), acc.atlas$getY1(), acc.atlas$getZ1(),
                c[0], c[1], c[2]
        );
    }
}
