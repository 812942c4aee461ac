package me.teldaren.atlasclient.mod.mods.distance;

import net.minecraft.class_2338;

/**
 * Shared mutable state for the Distance Calculator mod.
 * Holds the two stored block positions across frames.
 */
public final class DistanceCalculatorState {

    /**
     * One shared instance keeps both positions across frames. Callers reach it only through
     * getInstance().
     */
    private static final DistanceCalculatorState INSTANCE = new DistanceCalculatorState();

    private class_2338 pos1  = null;
    private class_2338 pos2  = null;
    private boolean  visible = false;
    private boolean  nextIsPos1 = true;   // which slot the NEXT capture will fill

    private DistanceCalculatorState() {}

    public static DistanceCalculatorState getInstance() { return INSTANCE; }

    // ---- Accessors ----

    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { this.visible = v; }

    public class_2338 getPos1() { return pos1; }
    public class_2338 getPos2() { return pos2; }

    public void setPos1(class_2338 p) { this.pos1 = p; }
    public void setPos2(class_2338 p) { this.pos2 = p; }

    public boolean isNextPos1() { return nextIsPos1; }
    /**
     * Flips which slot the next capture fills, so captures alternate pos1, pos2, pos1 and so on.
     */
    public void toggleNext() { this.nextIsPos1 = !this.nextIsPos1; }
    public void resetNext() { this.nextIsPos1 = true; }
    public void setNextIsPos1(boolean v) { this.nextIsPos1 = v; }

    /**
     * Visibility is left unchanged; the next capture goes to pos1 again.
     */
    public void clear() {
        pos1 = null;
        pos2 = null;
        nextIsPos1 = true;
    }

    // ---- Geometry helpers ----

    /** Euclidean distance (3D) between pos1 and pos2. Returns NaN if either unset. */
    public double distance3D() {
        if (pos1 == null || pos2 == null) return Double.NaN;
        double dx = pos2.method_10263() - pos1.method_10263();
        double dy = pos2.method_10264() - pos1.method_10264();
        double dz = pos2.method_10260() - pos1.method_10260();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Horizontal distance (XZ plane only). */
    public double distanceHorizontal() {
        if (pos1 == null || pos2 == null) return Double.NaN;
        double dx = pos2.method_10263() - pos1.method_10263();
        double dz = pos2.method_10260() - pos1.method_10260();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Absolute vertical delta (Y axis). */
    public double distanceVertical() {
        if (pos1 == null || pos2 == null) return Double.NaN;
        // NaN when either position is unset, otherwise a whole number of blocks.
        return Math.abs(pos2.method_10264() - pos1.method_10264());
    }

    /** Midpoint between pos1 and pos2. Returns null if either is unset. */
    public class_2338 midpoint() {
        if (pos1 == null || pos2 == null) return null;
        // Integer division truncates toward zero: x -3 and 0 give -1.
        return new class_2338(
                (pos1.method_10263() + pos2.method_10263()) / 2,
                (pos1.method_10264() + pos2.method_10264()) / 2,
                (pos1.method_10260() + pos2.method_10260()) / 2
        );
    }

    /** Total blocks in the axis-aligned cuboid defined by pos1↔pos2. */
    public long blockVolume() {
        // Bounds are inclusive, so a set pair gives at least 1. (0,0,0) and (2,0,1) give 3*1*2 =
        // 6.
        if (pos1 == null || pos2 == null) return 0L;
        long dx = Math.abs(pos2.method_10263() - pos1.method_10263()) + 1;
        long dy = Math.abs(pos2.method_10264() - pos1.method_10264()) + 1;
        long dz = Math.abs(pos2.method_10260() - pos1.method_10260()) + 1;
        return dx * dy * dz;
    }
}
