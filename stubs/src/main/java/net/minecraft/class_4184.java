package net.minecraft;

/** Stand-in for Minecraft's client.render.Camera (class_4184): a position and a rotation. */
public class class_4184 {
    private float yaw, pitch;
    private final org.joml.Quaternionf rotation = new org.joml.Quaternionf();
    private final org.joml.Vector3f horizontalPlane = new org.joml.Vector3f(0, 0, -1);
    private final org.joml.Vector3f verticalPlane = new org.joml.Vector3f(0, 1, 0);
    /** pos */
    private class_243 field_18712 = class_243.field_1353;
    /** update */
    public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickDelta) {
        if (focused == null) return;
        method_19325(focused.method_36454(), focused.method_36455());
        // Uses the entity's current position and eye height without tickDelta interpolation and
        // ignores thirdPerson, inverseView and area; Minecraft's Camera interpolates and pulls
        // back in third person.
        field_18712 = new class_243(focused.method_23317(), focused.method_23318() + focused.method_5751(), focused.method_23321());
    }
    /** setRotation */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.PI - yaw * ((float) Math.PI / 180f), -pitch * ((float) Math.PI / 180f), 0f);
        horizontalPlane.set(0, 0, -1).rotate(rotation);
        verticalPlane.set(0, 1, 0).rotate(rotation);
    }
    /** getPos */
    public class_243 method_19326() { return field_18712; }
    /** getCameraPos */
    public class_243 method_71156() { return field_18712; }
    /** getYaw */
    public float method_19330() { return yaw; }
    /** getPitch */
    public float method_19329() { return pitch; }
    /** getHorizontalPlane */
    public org.joml.Vector3f method_19335() { return horizontalPlane; }
    /** getVerticalPlane */
    public org.joml.Vector3f method_19336() { return verticalPlane; }
    /** getRotation */
    public org.joml.Quaternionf method_23767() { return rotation; }
}
