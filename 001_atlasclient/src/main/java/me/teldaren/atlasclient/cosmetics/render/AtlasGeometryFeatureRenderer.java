/*
 * Draws per-player custom geometry over the player model: the entity is looked up by its
 * render-state id, the username picks geometry and skin texture from AtlasSkinManager, and six
 * named parts are each drawn relative to the matching part of the parent model.
 */
package me.teldaren.atlasclient.cosmetics.render;

import me.teldaren.atlasclient.api.helpers.RenderLayerHelper;
import me.teldaren.atlasclient.cosmetics.skin.AtlasGeometryModel;
import me.teldaren.atlasclient.cosmetics.skin.AtlasSkinManager;

import net.minecraft.class_10055;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;

public final class AtlasGeometryFeatureRenderer extends class_3887<class_10055, class_591> {
    public AtlasGeometryFeatureRenderer(class_3883<class_10055, class_591> context) { super(context); }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertices, int light, class_10055 state, float yaw, float pitch) {
        class_310 client = class_310.method_1551();
        // Returns without drawing when field_1687 is null or the id does not resolve to a
        // class_1657.
        if (client.field_1687 == null || !(client.field_1687.method_8469(state.field_53528) instanceof class_1657 player)) return;
        String username = player.method_7334().getName();
        AtlasSkinManager manager = AtlasSkinManager.getInstance();
        AtlasGeometryModel geometry = manager.getGeometry(username);
        class_2960 texture = manager.getSkinTexture(username);
        // Both geometry and texture are required; either missing means nothing is drawn.
        if (geometry == null || texture == null) return;
        class_591 vanilla = method_17165();
        // One translucent buffer bound to the skin texture serves all six parts.
        class_4588 consumer = vertices.getBuffer(RenderLayerHelper.entityTranslucent(texture));
        renderPart(matrices, geometry.part("head"), vanilla.field_3398, consumer, light);
        renderPart(matrices, geometry.part("body"), vanilla.field_3391, consumer, light);
        renderPart(matrices, geometry.part("leftArm"), vanilla.field_27433, consumer, light);
        renderPart(matrices, geometry.part("rightArm"), vanilla.field_3401, consumer, light);
        renderPart(matrices, geometry.part("leftLeg"), vanilla.field_3397, consumer, light);
        renderPart(matrices, geometry.part("rightLeg"), vanilla.field_3392, consumer, light);
    }

    private static void renderPart(class_4587 matrices, class_630 custom, class_630 vanilla, class_4588 consumer, int light) {
        // A part absent from the geometry, or whose parent part has field_3665 false, is skipped.
        if (custom == null || !vanilla.field_3665) return;
        // Push and pop keep the parent part's transform from leaking into the next part.
        matrices.method_22903();
        vanilla.method_22703(matrices);
        custom.method_22698(matrices, consumer, light, class_4608.field_21444);
        matrices.method_22909();
    }
}
