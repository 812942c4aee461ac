/*
 * Constants are declared in another order than the game's Direction (down, up, north, south, west,
 * east), so ordinal() and values() give a different order here.
 */
package net.minecraft;

/** Stand-in for Minecraft's util.math.Direction (class_2350): the six directions. */
public enum class_2350 implements class_3542 {
    /** DOWN */ field_11033("down", class_2351.field_11052, class_2352.field_11060),
    /** EAST */ field_11034("east", class_2351.field_11048, class_2352.field_11056),
    /** SOUTH */ field_11035("south", class_2351.field_11051, class_2352.field_11056),
    /** UP */ field_11036("up", class_2351.field_11052, class_2352.field_11056),
    /** WEST */ field_11039("west", class_2351.field_11048, class_2352.field_11060),
    /** NORTH */ field_11043("north", class_2351.field_11051, class_2352.field_11060);
    private final String name;
    private final class_2351 axis;
    private final class_2352 direction;
    class_2350(String name, class_2351 axis, class_2352 direction) { this.name = name; this.axis = axis; this.direction = direction; }
    /** getAxis */
    public class_2350.class_2351 method_10166() { return axis; }
    /** getDirection */
    public class_2350.class_2352 method_10171() { return direction; }
    /** fromRotation */
    public static class_2350 method_10150(double yaw) {
        class_2350[] h = {field_11035, field_11039, field_11043, field_11034};
        return h[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }
    @Override public String method_15434() { return name; }
    /** Stand-in for Direction$Axis (class_2351). */
    public enum class_2351 {
        /** X */ field_11048,
        /** Y */ field_11052,
        /** Z */ field_11051
    }
    /** Stand-in for Direction$AxisDirection (class_2352). */
    public enum class_2352 {
        /** POSITIVE */ field_11056,
        /** NEGATIVE */ field_11060
    }
}
