package net.minecraft;

/** Stand-in for Minecraft's client.render.item.HeldItemRenderer (class_759): draws nothing. */
public class class_759 {
    /** applySwingOffset */
    private void method_3217(class_4587 matrices, class_1306 arm, float swingProgress) { }
    /** applyEatOrDrinkTransformation */
    private void method_3218(class_4587 matrices, float tickProgress, class_1306 arm, class_1799 stack, class_1657 player) { }
    /** renderFirstPersonItem */
    private void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Null display context, no swing or equip transforms; the game applies both for
        // first-person items.
        method_3233(player, item, null, matrices, vertexConsumers, light);
    }
    /** renderItem */
    public void method_3233(class_1309 entity, class_1799 stack, class_811 displayContext, class_4587 matrices, class_4597 vertexConsumers, int light) { }
}
