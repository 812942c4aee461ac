/*
 * Gives every code point a fixed width of 6 pixels and breaks lines only at spaces, so a word
 * wider than maxWidth stays whole on its line; the game's renderer takes each glyph's width from
 * the font and also splits overlong words. Drawing renders nothing.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.font.TextRenderer (class_327): measures text at 6 px a character, 9 px a line; draws nothing. */
public class class_327 {
    /** fontHeight */
    public int field_2000 = 9;
    private static int width(String s) { return class_124.method_539(s).codePointCount(0, class_124.method_539(s).length()) * 6; }
    /** getWidth */
    public int method_1727(String s) { return s == null ? 0 : width(s); }
    /** wrapLines */
    public java.util.List<class_5481> method_1728(class_5348 text, int maxWidth) {
        java.util.List<class_5481> out = new java.util.ArrayList<>();
        StringBuilder line = new StringBuilder();
        StringBuilder all = new StringBuilder();
        text.method_27658((st, s) -> { all.append(s); return java.util.Optional.empty(); }, class_2583.field_24360);
        for (String word : all.toString().split("(?<= )")) {
            if (line.length() > 0 && width(line + word.stripTrailing()) > maxWidth) { out.add(ordered(line.toString())); line.setLength(0); }
            line.append(word);
        }
        out.add(ordered(line.toString()));
        return out;
    }
    private static class_5481 ordered(String s) { return class_2561.method_43470(s).method_30937(); }
    /** draw */
    public int method_27522(class_2561 text, float x, float y, int color, boolean shadow, org.joml.Matrix4f matrix, class_4597 consumers, class_327.class_6415 layer, int bg, int light) { return (int) x + method_27525(text); }
    /** getWidth */
    public int method_27525(class_5348 text) {
        int[] w = {0};
        text.method_27658((st, s) -> { w[0] += width(s); return java.util.Optional.empty(); }, class_2583.field_24360);
        return w[0];
    }
    /** getWidth */
    public int method_30880(class_5481 text) { int[] n = {0}; text.accept((i, st, cp) -> { n[0]++; return true; }); return n[0] * 6; }
    /** Stand-in for Minecraft's client.font.TextRenderer$TextLayerType (class_6415): called members only. */
    public enum class_6415 {
        /** NORMAL */ field_33993,
        /** SEE_THROUGH */ field_33994;
    }
}
