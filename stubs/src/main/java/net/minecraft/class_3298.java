package net.minecraft;

/** Stand-in for Minecraft's resource.Resource (class_3298): opens its stream on demand. */
public class class_3298 {
    /** Stand-in for InputSupplier. */
    public interface Opener { java.io.InputStream open() throws java.io.IOException; }
    private final Opener opener;
    public class_3298(Opener opener) { this.opener = opener; }
    /** getInputStream */
    public java.io.InputStream method_14482() throws java.io.IOException { return opener.open(); }
}
