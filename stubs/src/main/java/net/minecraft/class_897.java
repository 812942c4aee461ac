package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.EntityRenderer (class_897): builds render states; draws nothing. */
public abstract class class_897<T extends class_1297, S extends class_10017> {
    /** dispatcher */
    protected final class_898 field_4676;
    private final class_327 textRenderer;
    protected class_897(class_5617.class_5618 ctx) { this.field_4676 = ctx.method_32166(); this.textRenderer = ctx.method_32171(); }
    /** renderLabelIfPresent */
    protected void method_3926(S state, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light) { }
    /** getTextRenderer */
    public class_327 method_3932() { return textRenderer; }
    /** getShadowRadius */
    protected float method_55831(class_10017 state) { return 0.5f; }

    /** createRenderState */
    public abstract S method_55269();
    /** updateRenderState */
    public void method_62355(T entity, S state, float tickDelta) {
        state.field_58171 = entity.method_5864();
        // Takes the current position and ignores tickDelta, unlike the game, which interpolates
        // from the last tick's position.
        state.field_53325 = entity.method_23317();
        state.field_53326 = entity.method_23318();
        state.field_53327 = entity.method_23321();
        state.field_53338 = entity.method_19538().method_1031(0, entity.method_17682() + 0.5, 0);
    }
    /** getAndUpdateRenderState */
    public final S method_62425(T entity, float tickDelta) {
        S state = method_55269();
        method_62355(entity, state, tickDelta);
        return state;
    }
}
