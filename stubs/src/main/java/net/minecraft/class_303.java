package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.ChatHudLine (class_303): a chat message and when it came (a record, as in the game). */
public record class_303(int comp_892, class_2561 comp_893, class_7469 comp_915, class_7591 comp_916) {
    /** Stand-in for ChatHudLine$Visible (class_7590): one wrapped row of a message. */
    public record class_7590(int comp_895, class_5481 comp_896, class_7591 comp_897, boolean comp_898) {}
}
