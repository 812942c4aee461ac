package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.CreativeInventoryScreen (class_481): called members only. */
public class class_481 extends class_465<class_1703> {
    public class_481(class_1657 player) { super(player.field_7512, player.method_31548(), class_2561.method_43473()); }

}
