package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.AnvilScreen (class_471): called members only. */
public class class_471 extends class_465<class_1703> {
    public class_471(class_1703 handler, class_1661 inventory, class_2561 title) { super(handler, inventory, title); }

}
