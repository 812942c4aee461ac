package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.EntityRenderDispatcher (class_898): renderers by entity type; draws nothing. */
public class class_898 {
    private final java.util.Map<class_1299<?>, class_897<?, ?>> renderers = new java.util.HashMap<>();
    /**
     * Stays the identity rotation, since nothing here aims it at a camera as the game does.
     */
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();
    /** renderHitboxes */
    private boolean field_4680;
    /** registers the renderer for an entity type */
    public <T extends class_1297> void register(class_1299<? extends T> type, class_897<T, ?> renderer) { renderers.put(type, renderer); }
    /** getRenderer */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T, ?> method_3953(T entity) {
        class_897<? super T, ?> r = (class_897<? super T, ?>) renderers.get(entity.method_5864());
        // A type with no registered renderer throws here, while the game's lookup would give null.
        if (r == null) throw new IllegalStateException("No renderer for " + entity.method_5864());
        return r;
    }
    /** setRenderHitboxes */
    public void method_3955(boolean value) { field_4680 = value; }
    /** renderHitbox */
    private static void method_3956(class_4587 matrices, class_4588 vertices, class_10932 hitbox) { }
    /** renderHitboxes */
    private void method_68830(class_4587 matrices, class_10017 state, class_10933 hitbox, class_4597 vertexConsumers) {
        method_68831(matrices, hitbox, vertexConsumers.getBuffer(class_1921.method_23594()));
    }
    /** renderHitboxes */
    private static void method_68831(class_4587 matrices, class_10933 hitbox, class_4588 vertices) {
        for (class_10932 h : hitbox.hitboxes()) method_3956(matrices, vertices, h);
    }
    /** getRotation */
    public org.joml.Quaternionf method_24197() { return rotation; }
    /** render */
    public <E extends class_1297> void method_62424(E entity, double x, double y, double z, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_10017 state = method_3953(entity).method_62425(entity, tickDelta);
        if (field_4680 && state.field_58169 != null) method_68830(matrices, state, state.field_58169, vertexConsumers);
    }
}
