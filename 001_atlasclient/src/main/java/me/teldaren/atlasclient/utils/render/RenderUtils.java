package me.teldaren.atlasclient.utils.render;

import org.joml.Matrix4f;

/**
 * The world camera's projection and view matrices of the current frame, captured in
 * renderWorld, for projecting world points to the screen (NametagUtils).
 */
public final class RenderUtils {
    static final Matrix4f projection = new Matrix4f();
    static final Matrix4f view = new Matrix4f();

    private RenderUtils() {}

    public static void updateScreenCenter(Matrix4f projectionMatrix, Matrix4f viewMatrix) {
        projection.set(projectionMatrix);
        view.set(viewMatrix);
    }
}
