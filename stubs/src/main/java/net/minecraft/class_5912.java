package net.minecraft;

/** Stand-in for Minecraft's ResourceFactory (class_5912): called members only. */
@FunctionalInterface
public interface class_5912 {
    /** getResource */
    java.util.Optional<class_3298> method_14486(class_2960 id);
}
