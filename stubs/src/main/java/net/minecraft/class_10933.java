package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.state.EntityHitboxAndView (class_10933): the hitboxes of an entity. */
public class class_10933 {
    private final java.util.List<class_10932> hitboxes;
    public class_10933(java.util.List<class_10932> hitboxes) { this.hitboxes = java.util.List.copyOf(hitboxes); }
    /** hitboxes */
    public java.util.List<class_10932> hitboxes() { return hitboxes; }
}
