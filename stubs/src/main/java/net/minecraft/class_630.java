package net.minecraft;

/** Stand-in for Minecraft's client.model.ModelPart (class_630): a pivot, a rotation and visibility. */
public final class class_630 {
    /** originX */
    public float field_3657;
    /** originY */
    public float field_3656;
    /** originZ */
    public float field_3655;
    /** pitch */
    public float field_3654;
    /** visible */
    public boolean field_3665 = true;
    /** roll */
    public float field_3674;
    /** yaw */
    public float field_3675;
    /** render */
    public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) { }
    /** rotate */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) matrices.method_22907(new org.joml.Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
    }
}
