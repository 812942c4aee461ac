package net.minecraft;

/** Stand-in for Minecraft's util.shape.VoxelShape (class_265): one box, or empty. */
public class class_265 {
    private final class_238 box;
    public class_265() { this(null); }
    public class_265(class_238 box) { this.box = box; }
    /** getBoundingBox */
    public class_238 method_1107() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
    /** isEmpty */
    public boolean method_1110() { return box == null; }
}
