package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.multiplayer.MultiplayerScreen (class_500): called members only. */
public class class_500 extends class_437 {
    protected final class_437 parent;
    public class_500(class_437 parent) { super(class_2561.method_43471("multiplayer.title")); this.parent = parent; }
    @Override public void method_25419() { field_22787.method_1507(parent); }
    /**
     * Unlike Minecraft, init here builds no server list or buttons.
     */
    @Override protected void method_25426() { }
    @Override public void method_25393() { }
    @Override public void method_25432() { }
    @Override public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) { super.method_25394(ctx, mouseX, mouseY, delta); }


    /** refresh */
    public void method_2534() { }
}
