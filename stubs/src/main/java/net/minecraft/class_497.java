package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.StructureBlockScreen (class_497): called members only. */
public class class_497 extends class_437 {
    public class_497() { super(class_2561.method_43471("structure_block.title")); }

}
