package net.minecraft;

/** Stand-in for Minecraft's util.math.Vec3i (class_2382): an immutable integer 3D vector. */
public class class_2382 implements Comparable<class_2382> {
    private final int x, y, z;
    public class_2382(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    /** getZ */
    public int method_10260() { return z; }
    /** getX */
    public int method_10263() { return x; }
    /** getY */
    public int method_10264() { return y; }
    @Override public boolean equals(Object o) { return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    /**
     * Gives only -1, 0 or 1, while the game's Vec3i returns coordinate differences, which can
     * overflow.
     */
    @Override public int compareTo(class_2382 v) { return y != v.y ? Integer.compare(y, v.y) : z != v.z ? Integer.compare(z, v.z) : Integer.compare(x, v.x); }
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
