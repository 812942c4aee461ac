package net.minecraft;

/** Stand-in for Minecraft's text.CharacterVisitor (class_5224): called members only. */
@FunctionalInterface
public interface class_5224 {
    boolean accept(int index, class_2583 style, int codePoint);
}
