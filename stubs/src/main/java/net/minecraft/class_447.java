package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.StatsScreen (class_447): called members only. */
public class class_447 extends class_437 {
    private final class_437 parent;
    public class_447(class_437 parent, class_3469 statHandler) { super(class_2561.method_43471("gui.stats")); this.parent = parent; }
    @Override public void method_25419() { field_22787.method_1507(parent); }

}
