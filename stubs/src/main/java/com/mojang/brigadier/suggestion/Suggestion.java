// Stand-in for Brigadier (com.mojang.brigadier.suggestion.Suggestion): a completion replacing input from `start` on.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String text) {
    public String getText() { return text; }

    /** The input with the text from start on replaced by this suggestion. */
    public String apply(String input) { return input.substring(0, start) + text; }
}
