package net.minecraft;

/** Stand-in for Minecraft's scoreboard.ScoreboardObjective (class_266): called members only. */
public class class_266 {
}
