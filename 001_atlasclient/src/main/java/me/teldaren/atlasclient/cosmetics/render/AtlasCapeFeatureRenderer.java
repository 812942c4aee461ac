/*
 * Feature renderer for the player render state and model whose render callback draws nothing, so
 * adding it to a renderer leaves the output unchanged.
 */
package me.teldaren.atlasclient.cosmetics.render;

import net.minecraft.class_10055;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;

public class AtlasCapeFeatureRenderer extends class_3887<class_10055, class_591> {

    public AtlasCapeFeatureRenderer(class_3883<class_10055, class_591> ctx) {
        super(ctx);
    }

    @Override
    public void method_4199(class_4587 m, class_4597 v, int light, class_10055 state, float yaw, float pitch) {
        // Renders nothing.
    }
}
