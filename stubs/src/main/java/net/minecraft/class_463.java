package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.AbstractCommandBlockScreen (class_463): called members only. */
public class class_463 extends class_437 {
    public class_463() { super(class_2561.method_43473()); }

}
