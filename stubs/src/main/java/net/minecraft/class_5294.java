package net.minecraft;

/** Stand-in for Minecraft's client.render.DimensionEffects (class_5294): sky type and lighting flags. */
public abstract class class_5294 {
    private final class_5401 skyType;
    private final boolean alternateSkyColor, brightenLighting;
    public class_5294(class_5401 skyType, boolean alternateSkyColor, boolean brightenLighting) {
        this.skyType = skyType; this.alternateSkyColor = alternateSkyColor; this.brightenLighting = brightenLighting;
    }
    /** useThickFog */
    public abstract boolean method_28110(int camX, int camY);
    /** adjustFogColor */
    public abstract class_243 method_28112(class_243 color, float sunHeight);
    /** getSkyType */
    public class_5401 method_29992() { return skyType; }
    /** Stand-in for Minecraft's client.render.DimensionEffects$SkyType (class_5401): called members only. */
    public enum class_5401 {
        /** NONE */ field_25639,
        /** NORMAL */ field_25640,
        /** END */ field_25641
    }
}
