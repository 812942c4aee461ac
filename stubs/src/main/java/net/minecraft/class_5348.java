package net.minecraft;

/** Stand-in for Minecraft's text.StringVisitable (class_5348): called members only. */
public interface class_5348 {
    /** visit */
    <T> java.util.Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style);

    /** Stand-in for StringVisitable$StyledVisitor (class_5246). */
    interface class_5246<T> {
        java.util.Optional<T> accept(class_2583 style, String asString);
    }
}
