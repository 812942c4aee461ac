package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.state.EntityRenderState (class_10017): what the renderer reads. */
public class class_10017 {
    /** entityType */
    public class_1299<?> field_58171;
    /** x */
    public double field_53325;
    /** y */
    public double field_53326;
    /** z */
    public double field_53327;
    /** squaredDistanceToCamera */
    public double field_53332;
    /** nameLabelPos */
    public class_243 field_53338;
    /** hitbox */
    public class_10933 field_58169;
}
