/*
 * Draws the head part of the parent model a second time with the hat texture from CosmeticManager,
 * following the head's rotations and scaled to 0.625. The texture comes from a no-argument getter,
 * so every player rendered through this gets the same hat.
 */
package me.teldaren.atlasclient.cosmetics.render;

import me.teldaren.atlasclient.cosmetics.CosmeticManager;

import net.minecraft.class_10055;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;

import org.joml.Quaternionf;

public class AtlasHatFeatureRenderer extends class_3887<class_10055, class_591> {
    public AtlasHatFeatureRenderer(class_3883<class_10055, class_591> ctx) {
        super(ctx);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vcp, int light, class_10055 state, float yaw, float pitch) {
        class_2960 hat = CosmeticManager.getInstance().getHatTexture();
        if (hat == null) return;

        class_591 model = method_17165();

        matrices.method_22903();
        // Shifting by -1.5 before and +1.5 after the rotations makes them pivot about y = -1.5
        // rather than the origin.
        matrices.method_46416(0f, -1.5f, 0f);
        
        float headPitch = model.field_3398.field_3654;
        float headYaw = model.field_3398.field_3675;
        float headRoll = model.field_3398.field_3674;

        // Applied in Y, X, Z order; zero angles are skipped.
        if (headYaw != 0.0f) {
            matrices.method_22907(new Quaternionf().rotationY(headYaw));
        }
        if (headPitch != 0.0f) {
            matrices.method_22907(new Quaternionf().rotationX(headPitch));
        }
        if (headRoll != 0.0f) {
            matrices.method_22907(new Quaternionf().rotationZ(headRoll));
        }

        matrices.method_46416(0f, 1.5f, 0f);

        // Net shift after the pivot is +0.35, applied before scaling so it is in unscaled units.
        matrices.method_46416(0f, 0.35f, 0f); // Lower the hat slightly to sit on the head
        matrices.method_22905(0.625f, 0.625f, 0.625f);

        class_4588 vc = vcp.getBuffer(class_1921.method_23580(hat));
        model.field_3398.method_22698(matrices, vc, light, class_4608.field_21444);

        matrices.method_22909();
    }
}
