package net.minecraft;

/** Stand-in for Minecraft's client.network.AbstractClientPlayerEntity (class_742): called members only; carries the animation library's layers, as that library's own injection does. */
public class class_742 extends class_1657 implements com.zigythebird.playeranim.accessors.IAnimatedPlayer {
    private final com.zigythebird.playeranim.animation.PlayerAnimManager animManager = new com.zigythebird.playeranim.animation.PlayerAnimManager();
    public class_742(class_638 world, com.mojang.authlib.GameProfile profile) { super(world, profile); }
    @Override public com.zigythebird.playeranim.animation.PlayerAnimManager playerAnimLib$getAnimManager() { return animManager; }
    /** tick: the animation layers advance one tick with the player */
    @Override public void method_5773() { super.method_5773(); animManager.tick(new com.zigythebird.playeranimcore.animation.AnimationData(0f)); }
}
