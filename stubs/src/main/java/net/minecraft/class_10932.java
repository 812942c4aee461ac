package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.state.EntityHitbox (class_10932): two corners and a colour. */
public class class_10932 {
    private final double x0, y0, z0, x1, y1, z1;
    private final float red, green, blue;
    public class_10932(double x0, double y0, double z0, double x1, double y1, double z1, float red, float green, float blue) {
        this.x0 = x0; this.y0 = y0; this.z0 = z0; this.x1 = x1; this.y1 = y1; this.z1 = z1; this.red = red; this.green = green; this.blue = blue;
    }
}
