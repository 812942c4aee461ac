/*
 * Upload is empty here, while Minecraft copies the image to the GPU texture.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.texture.NativeImageBackedTexture (class_1043): holds its image. */
public class class_1043 extends class_1044 {
    private final java.util.function.Supplier<String> nameSupplier;
    private class_1011 image;
    public class_1043(java.util.function.Supplier<String> nameSupplier, class_1011 image) { this.nameSupplier = nameSupplier; this.image = image; }
    /** upload */
    public void method_4524() { }
    /** getImage */
    public class_1011 method_4525() { return image; }
    /** setImage */
    public void method_4526(class_1011 img) { if (image != null) image.close(); image = img; }
    @Override public void close() { if (image != null) { image.close(); image = null; } super.close(); }
}
