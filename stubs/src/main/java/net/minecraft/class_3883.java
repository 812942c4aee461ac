package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.feature.FeatureRendererContext (class_3883): called members only. */
public interface class_3883<S extends class_10017, M extends class_583<? super S>> {
    /** getModel */
    M method_4038();
}
