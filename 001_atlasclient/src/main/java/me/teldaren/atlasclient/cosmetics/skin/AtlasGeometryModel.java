package me.teldaren.atlasclient.cosmetics.skin;

import java.util.Map;

import net.minecraft.class_630;

/**
 * A player's custom model: parts by name ("head", "body", "leftArm", "rightArm", "leftLeg",
 * "rightLeg"), drawn with the player's Atlas skin.
 */
public class AtlasGeometryModel {
    private final Map<String, class_630> parts;

    public AtlasGeometryModel(Map<String, class_630> parts) {
        this.parts = parts;
    }

    /** Null when the model has no such part. */
    public class_630 part(String name) {
        return parts.get(name);
    }
}
