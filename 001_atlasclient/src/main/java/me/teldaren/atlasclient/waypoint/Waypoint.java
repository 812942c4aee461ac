/*
 * Holds one waypoint as plain serializable data: a name, integer block coordinates, a packed ARGB
 * colour, and dimension and server identifier strings. The coordinates are stored as three ints,
 * and getPos builds a new position from them on each call. The colour getters each unpack one
 * channel as a float from 0 to 1 for rendering.
 */
package me.teldaren.atlasclient.waypoint;

import java.io.Serializable;

import net.minecraft.class_2338;

public class Waypoint implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private int posX, posY, posZ;
    private int color; // ARGB format

    private String dimension;
    private String serverId;

    public Waypoint() {
        this.name = "";
        this.posX = 0;
        this.posY = 0;
        this.posZ = 0;
        this.color = 0xFFFF0000; // Default red
        this.dimension = "minecraft:overworld";
        this.serverId = "";
    }
    public Waypoint(String name, class_2338 pos, int color, String dimension, String serverId) {
        this.name = name;
        this.posX = pos.method_10263();
        this.posY = pos.method_10264();
        this.posZ = pos.method_10260();
        this.color = color;
        this.dimension = dimension;
        this.serverId = serverId;
    }
    public String getName() {
        return name;
    }
    public class_2338 getPos() {
        return new class_2338(posX, posY, posZ);
    }
    public int getColor() {
        return color;
    }
    public String getDimension() {
        return dimension;
    }
    public String getServerId() {
        return serverId;
    }
    /**
     * Shifts the channel into the low byte and masks it. For 0xFFFF0000, red is 255/255 = 1.0 and
     * green and blue are 0.
     */
    public float getRed() {
        return ((color >> 16) & 0xFF) / 255.0f;
    }
    public float getGreen() {
        return ((color >> 8) & 0xFF) / 255.0f;
    }
    public float getBlue() {
        return (color & 0xFF) / 255.0f;
    }

    /**
     * Alpha is the top byte. The mask after the signed shift keeps it in 0..255 even though
     * colours like 0xFF... are negative ints.
     */
    public float getAlpha() {
        return ((color >> 24) & 0xFF) / 255.0f;
    }
}
