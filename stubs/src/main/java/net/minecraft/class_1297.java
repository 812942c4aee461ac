/*
 * Unlike the game's Entity, tick does nothing here, and every entity gets the same 0.6 by 1.8 size
 * whatever its type, so standing eye height is 1.53 even for a player, where the game gives 1.62.
 */
package net.minecraft;

/** Stand-in for Minecraft's entity.Entity (class_1297): position, rotation, motion and state held in fields. */
public class class_1297 {
    private static int nextId;
    private final class_1299<?> type;
    protected class_1937 world;
    private final int id = ++nextId;
    protected java.util.UUID uuid = java.util.UUID.randomUUID();
    private double x, y, z;
    /** prevX, prevY, prevZ: the position at the start of the tick */
    public double field_6014, field_6036, field_5969;
    private float yaw, pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround, sneaking, invisible, removed, spectator;
    private float width = 0.6f, height = 1.8f;
    /**
     * With no custom name set, getName gives the type's id text, where the game gives the type's
     * translated name.
     */
    private class_2561 customName;
    private class_268 team;
    public class_1297(class_1299<?> type, class_1937 world) { this.type = type; this.world = world; }
    /** getType */
    public class_1299<?> method_5864() { return type; }
    /** getName */
    public class_2561 method_5477() { return customName != null ? customName : class_2561.method_43470(type.toString()); }
    /** getDisplayName */
    public class_2561 method_5476() { return class_268.method_1142(team, method_5477()); }
    /** hasCustomName */
    public boolean method_16914() { return customName != null; }
    /** setCustomName */
    public void method_5665(class_2561 name) { customName = name; }
    /** getId */
    public int method_5628() { return id; }
    /** getUuid */
    public java.util.UUID method_5667() { return uuid; }
    /** squaredDistanceTo */
    public double method_5707(class_243 p) { return method_19538().method_1025(p); }
    /** isSneaking */
    public boolean method_5715() { return sneaking; }
    /** setSneaking */
    public void method_5660(boolean s) { sneaking = s; }
    /** getRotationVector */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), yw = Math.toRadians(-yaw);
        return new class_243(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }
    /** getHorizontalFacing */
    public class_2350 method_5735() { return class_2350.method_10150(yaw); }
    /** getStandingEyeHeight */
    public float method_5751() { return height * 0.85f; }
    /** isInvisible */
    public boolean method_5767() { return invisible; }
    /** setInvisible */
    public void method_5648(boolean v) { invisible = v; }
    /** tick */
    public void method_5773() { }
    /** getScoreboardTeam */
    public class_268 method_5781() { return team; }
    /** isAlive */
    public boolean method_5805() { return !removed; }
    /** getBoundingBox */
    public class_238 method_5829() { return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    /** squaredDistanceTo */
    public double method_5858(class_1297 e) { return method_5707(e.method_19538()); }
    /** changeLookDirection */
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        // Only pitch and yaw change here; the game also shifts the previous-tick pitch and yaw by
        // the same amounts.
        pitch = Math.max(-90f, Math.min(90f, pitch + (float) cursorDeltaY * 0.15f));
        yaw += (float) cursorDeltaX * 0.15f;
    }
    /** isSpectator */
    public boolean method_7325() { return spectator; }
    /** getWidth */
    public float method_17681() { return width; }
    /** getHeight */
    public float method_17682() { return height; }
    /** getVelocity */
    public class_243 method_18798() { return velocity; }
    /** setVelocity */
    public void method_18799(class_243 v) { velocity = v; }
    /** getPos */
    public class_243 method_19538() { return new class_243(x, y, z); }
    /** isSneaky */
    public boolean method_21751() { return sneaking; }
    /** getX */
    public double method_23317() { return x; }
    /** getY */
    public double method_23318() { return y; }
    /** getZ */
    public double method_23321() { return z; }
    /** setPosition */
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** getBlockPos */
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    /** isOnGround */
    public boolean method_24828() { return onGround; }
    /** setOnGround */
    public void method_24830(boolean g) { onGround = g; }
    /** isRemoved */
    public boolean method_31481() { return removed; }
    /** discard */
    public void method_31472() { removed = true; }
    /** getYaw */
    public float method_36454() { return yaw; }
    /** getPitch */
    public float method_36455() { return pitch; }
    /** setYaw */
    public void method_36456(float v) { yaw = v; }
    /** setPitch */
    public void method_36457(float v) { pitch = v; }
    /** getWorld */
    public class_1937 method_37908() { return world; }
}
