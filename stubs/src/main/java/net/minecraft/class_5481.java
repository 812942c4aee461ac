package net.minecraft;

/** Stand-in for Minecraft's text.OrderedText (class_5481): called members only. */
@FunctionalInterface
public interface class_5481 {
    boolean accept(class_5224 visitor);
}
