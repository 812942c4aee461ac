package net.minecraft;

/** Stand-in for Minecraft's scoreboard.Scoreboard (class_269): called members only. */
public class class_269 {
}
