package net.minecraft;

/** Stand-in for Minecraft's entity.LimbAnimator (class_8080): a speed. */
public class class_8080 {
    private float speed;
    /** getSpeed */
    public float method_48566() { return speed; }
    /** setSpeed */
    public void method_48567(float s) { speed = s; }
}
