package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.model.EntityModel (class_583): called members only. */
public abstract class class_583<T> {
    /** setAngles */
    public void method_2819(T state) { }
}
