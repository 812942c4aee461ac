package net.minecraft;

/** Stand-in for Minecraft's util.math.Box (class_238): an axis-aligned box. */
public class class_238 {
    /** maxX */
    public final double field_1320;
    /** minZ */
    public final double field_1321;
    /** minY */
    public final double field_1322;
    /** minX */
    public final double field_1323;
    /** maxZ */
    public final double field_1324;
    /** maxY */
    public final double field_1325;
    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_1323 = Math.min(x1, x2); field_1322 = Math.min(y1, y2); field_1321 = Math.min(z1, z2);
        field_1320 = Math.max(x1, x2); field_1325 = Math.max(y1, y2); field_1324 = Math.max(z1, z2);
    }
    /** raycast: where the segment from min to max first enters the box */
    public java.util.Optional<class_243> method_992(class_243 from, class_243 to) {
        // Clips the segment against all three slabs with exact bounds, while the game's Box tests
        // each entry face with a 1e-7 margin and skips axes whose delta is under 1e-7, so grazing
        // hits can differ.
        double t0 = 0, t1 = 1;
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - o[0], to.field_1351 - o[1], to.field_1350 - o[2]};
        double[] lo = {field_1323, field_1322, field_1321}, hi = {field_1320, field_1325, field_1324};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) { if (o[i] < lo[i] || o[i] > hi[i]) return java.util.Optional.empty(); continue; }
            double a = (lo[i] - o[i]) / d[i], b = (hi[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, b));
            t1 = Math.min(t1, Math.max(a, b));
            if (t0 > t1) return java.util.Optional.empty();
        }
        if (t0 == 0 && method_1006(from)) return java.util.Optional.empty();
        return java.util.Optional.of(new class_243(o[0] + d[0] * t0, o[1] + d[1] * t0, o[2] + d[2] * t0));
    }
    /** contains */
    public boolean method_1006(class_243 p) {
        return p.field_1352 >= field_1323 && p.field_1352 < field_1320 && p.field_1351 >= field_1322 && p.field_1351 < field_1325 && p.field_1350 >= field_1321 && p.field_1350 < field_1324;
    }
    /** expand */
    public class_238 method_1014(double v) { return new class_238(field_1323 - v, field_1322 - v, field_1321 - v, field_1320 + v, field_1325 + v, field_1324 + v); }
}
