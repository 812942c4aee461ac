package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.model.BipedEntityModel (class_572): its parts. */
public class class_572<T extends class_10042> extends class_583<T> {
    /** head */
    public final class_630 field_3398 = new class_630();
    /** body */
    public final class_630 field_3391 = new class_630();
    /** rightArm */
    public final class_630 field_3401 = new class_630();
    /** leftArm */
    public final class_630 field_27433 = new class_630();
    /** rightLeg */
    public final class_630 field_3392 = new class_630();
    /** leftLeg */
    public final class_630 field_3397 = new class_630();
}
