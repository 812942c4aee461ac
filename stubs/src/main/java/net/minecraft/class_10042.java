package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.state.LivingEntityRenderState (class_10042): called members only. */
public class class_10042 extends class_10017 {
}
