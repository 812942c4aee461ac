package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.state.ItemEntityRenderState (class_10039): called members only. */
public class class_10039 extends class_10017 {
}
