package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.state.PlayerEntityRenderState (class_10055): called members only. */
public class class_10055 extends class_10042 {
    /** id */
    public int field_53528;
}
