package net.minecraft;

/** Stand-in for Minecraft's client.gui.screen.ingame.BookEditScreen (class_473): called members only. */
public class class_473 extends class_437 {
    public class_473(class_1657 player, class_1799 stack, class_1268 hand) { super(class_2561.method_43471("book.editTitle")); }

}
