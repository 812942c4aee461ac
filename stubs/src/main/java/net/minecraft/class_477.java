package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.CommandBlockScreen (class_477): called members only. */
public class class_477 extends class_463 {
    public class_477() { }

}
