package net.minecraft;

/** Stand-in for Minecraft's client.util.math.MatrixStack (class_4587): a stack of position and normal matrices. */
public class class_4587 {
    private final java.util.ArrayDeque<class_4665> stack = new java.util.ArrayDeque<>(java.util.List.of(new class_4665(new org.joml.Matrix4f(), new org.joml.Matrix3f())));
    /** push */
    public void method_22903() { class_4665 e = stack.getLast(); stack.addLast(new class_4665(new org.joml.Matrix4f(e.position), new org.joml.Matrix3f(e.normal))); }
    /** translate */
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }
    /** scale */
    public void method_22905(float x, float y, float z) { stack.getLast().position.scale(x, y, z); }
    /** multiply */
    public void method_22907(org.joml.Quaternionf q) { class_4665 e = stack.getLast(); e.position.rotate(q); e.normal.rotate(q); }
    /** pop */
    public void method_22909() { stack.removeLast(); }
    /** peek */
    public class_4587.class_4665 method_23760() { return stack.getLast(); }
    /** translate */
    public void method_46416(float x, float y, float z) { stack.getLast().position.translate(x, y, z); }
    /** isEmpty */
    public boolean method_22911() { return stack.size() == 1; }
    /** Stand-in for Minecraft's client.util.math.MatrixStack$Entry (class_4665): called members only. */
    public static final class class_4665 {
        final org.joml.Matrix4f position;
        /**
         * Scaling leaves this normal matrix as is, unlike Minecraft's MatrixStack, which rescales
         * it inversely for non-uniform scales and flips it for a negative uniform one.
         */
        final org.joml.Matrix3f normal;
        class_4665(org.joml.Matrix4f position, org.joml.Matrix3f normal) { this.position = position; this.normal = normal; }
        /** getPositionMatrix */
        public org.joml.Matrix4f method_23761() { return position; }
        /** getNormalMatrix */
        public org.joml.Matrix3f method_23762() { return normal; }
    }
}
