package net.minecraft;

/** Stand-in for Minecraft's client.render.VertexConsumerProvider (class_4597): called members only. */
@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
