package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.DeathScreen (class_418): called members only. */
public class class_418 extends class_437 {
    public class_418(class_2561 message, boolean isHardcore) { super(class_2561.method_43471(isHardcore ? "deathScreen.title.hardcore" : "deathScreen.title")); }

}
