/*
 * getLiteralString always gives null here unless an implementing class overrides it, whereas the
 * game's default gives the plain string of a literal text with no siblings and an empty style.
 */
package net.minecraft;

/** Stand-in for Minecraft's text.Text (class_2561): called members only. */
public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {

    /** getSiblings */
    java.util.List<class_2561> method_10855();
    /** getStyle */
    class_2583 method_10866();
    /** copy */
    default class_5250 method_27661() { return class_5250.copyOf(this); }
    /** asOrderedText */
    default class_5481 method_30937() {
        return visitor -> {
            int[] i = {0};
            return method_27658((style, s) -> {
                for (int k = 0; k < s.length(); ) {
                    int cp = s.codePointAt(k);
                    if (!visitor.accept(i[0]++, style, cp)) return java.util.Optional.of(Boolean.FALSE);
                    k += Character.charCount(cp);
                }
                return java.util.Optional.empty();
            }, class_2583.field_24360).isEmpty();
        };
    }
    /** translatable */
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }
    /** literal */
    static class_5250 method_43470(String s) { return new class_5250(s, null, null); }
    /** translatable */
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }
    /** empty */
    static class_5250 method_43473() { return new class_5250("", null, null); }
    /** getLiteralString */
    default String method_54160() { return null; }
}
