package net.minecraft;

/** Stand-in for Minecraft's scoreboard.AbstractTeam (class_270): called members only. */
public abstract class class_270 {
    /** getColor */
    public abstract class_124 method_1202();
    /** decorateName */
    public abstract class_5250 method_1198(class_2561 name);
}
