/*
 * The texture is one fixed default skin here, unlike Minecraft's per-player skin.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.render.entity.PlayerEntityRenderer (class_1007): called members only. */
public class class_1007 extends class_922<class_742, class_10055, class_591> {
    public class_1007(class_5617.class_5618 ctx, boolean slim) { super(ctx, new class_591(slim), 0.5f); }
    @Override public class_10055 method_55269() { return new class_10055(); }
    @Override public void method_62355(class_742 player, class_10055 state, float tickDelta) {
        super.method_62355(player, state, tickDelta);
        state.field_53528 = player.method_5628();
    }
    /** getTexture */
    public class_2960 method_4216(class_10055 state) { return class_2960.method_60656("textures/entity/player/wide/steve.png"); }
}
