package net.minecraft;

/** Stand-in for Minecraft's client.render.VertexConsumer (class_4588): called members only. */
public interface class_4588 {
    /** vertex */
    class_4588 method_22912(float x, float y, float z);
    /** color */
    class_4588 method_1336(int red, int green, int blue, int alpha);
    /** texture */
    class_4588 method_22913(float u, float v);
    /** overlay */
    class_4588 method_60796(int u, int v);
    /** light */
    class_4588 method_22921(int u, int v);
    /** normal */
    class_4588 method_22914(float x, float y, float z);
    /** color */
    default class_4588 method_22915(float red, float green, float blue, float alpha) { return method_1336((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255)); }
    /** vertex */
    default class_4588 method_22918(org.joml.Matrix4f matrix, float x, float y, float z) {
        org.joml.Vector3f v = matrix.transformPosition(x, y, z, new org.joml.Vector3f());
        return method_22912(v.x, v.y, v.z);
    }
    /** overlay */
    default class_4588 method_22922(int uv) { return method_60796(uv & 0xFFFF, uv >> 16 & 0xFFFF); }
    /** light */
    default class_4588 method_60803(int uv) { return method_22921(uv & 0xFFFF, uv >> 16 & 0xFFFF); }
}
