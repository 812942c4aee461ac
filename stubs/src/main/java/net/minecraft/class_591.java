package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.model.PlayerEntityModel (class_591): called members only. */
public class class_591 extends class_572<class_10055> {
    private final boolean thinArms;
    public class_591(boolean thinArms) { this.thinArms = thinArms; }
}
