package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.LivingEntityRenderer (class_922): a model and feature renderers. */
public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>> extends class_897<T, S> implements class_3883<S, M> {
    /** model */
    protected M field_4737;
    /** features */
    protected final java.util.List<class_3887<S, M>> field_4738 = new java.util.ArrayList<>();
    /**
     * The shadowRadius argument is dropped, so the radius stays 0.5 here, where the game uses the
     * value passed.
     */
    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) { super(ctx); this.field_4737 = model; }
    @Override public M method_4038() { return field_4737; }
    /** addFeature */
    protected final boolean method_4046(class_3887<S, M> feature) { return field_4738.add(feature); }
    /** getShadowRadius */
    protected float method_55832(class_10042 state) { return super.method_55831(state); }
    @Override protected float method_55831(class_10017 state) { return method_55832((class_10042) state); }

    /** hasLabel */
    protected boolean method_4055(T entity, double squaredDistanceToCamera) { return !entity.method_5767() && entity.method_16914(); }
}
