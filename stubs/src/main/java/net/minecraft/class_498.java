package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.SignEditScreen (class_498): called members only. */
public class class_498 extends class_437 {
    public class_498() { super(class_2561.method_43471("sign.edit")); }

}
