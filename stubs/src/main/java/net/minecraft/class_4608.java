package net.minecraft;

/** Stand-in for Minecraft's client.render.OverlayTexture (class_4608): called members only. */
public class class_4608 {
    /** DEFAULT_UV */
    public static final int field_21444 = 10 << 16;
}
