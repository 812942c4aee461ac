/*
 * Here getFov is fixed at 70 and close frees nothing; the game computes field of view and frees
 * resources on close.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.render.GameRenderer (class_757): owns the camera and GUI state; renders nothing. */
public class class_757 implements AutoCloseable {
    /** client */
    private final class_310 field_4015;
    /** guiState */
    private final class_11246 field_59966 = new class_11246();
    private final class_11228 guiRenderer = new class_11228();
    private final class_4184 camera = new class_4184();
    private class_2960 postProcessorId;
    public class_757(class_310 client) { this.field_4015 = client; }
    /** bobView */
    private void method_3186(class_4587 matrices, float tickDelta) { }
    /** renderWorld */
    public void method_3188(class_9779 tickCounter) { }
    /** render */
    public void method_3192(class_9779 tickCounter, boolean tick) { }
    /** getFov */
    private float method_3196(class_4184 camera, float tickDelta, boolean changingFov) { return 70f; }
    /** tiltViewWhenHurt */
    private void method_3198(class_4587 matrices, float tickDelta) { }
    /** getCamera */
    public class_4184 method_19418() { return camera; }
    /** renderBlur */
    public void method_57796() { }
    /** setPostProcessor */
    private void method_62904(class_2960 id) { postProcessorId = id; }
    /** clearPostProcessor */
    public void method_62905() { postProcessorId = null; }
    @Override public void close() { }
}
