package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.InGameOverlayRenderer (class_4603): draws nothing. */
public class class_4603 {
    /** renderFireOverlay */
    private static void method_23070(class_4587 matrices, class_4597 vertexConsumers) {
        matrices.method_22903();
        matrices.method_22909();
    }
}
