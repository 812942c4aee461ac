package me.teldaren.atlasclient.menu;

import java.nio.ByteBuffer;
import java.util.Locale;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.utils.Lang;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5251;
import net.minecraft.class_642;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.system.MemoryUtil;

public class MultiplayerOverlay implements Renderable {

    /**
     * Uploads RGBA pixels as an OpenGL texture and restores the previous GL state.
     * Returns the texture id, or 0 on failure.
     */
    private static int uploadRGBATexture(byte[] rgba, int w, int h) {
        if (rgba == null || w <= 0 || h <= 0) return 0;
        int texId = 0;
        int prevTex = 0;
        int prevUnpackAlign = 4;
        int prevUnpackRowLen = 0;
        int prevUnpackSkipRows = 0;
        int prevUnpackSkipPix = 0;
        int prevActiveTexture = GL13.GL_TEXTURE0;
        boolean scissorWas = false;
        try {
            prevActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
            // Unit 0 is made active before the binding is read, so prevTex is unit 0's binding. It
            // is restored at line 76 while unit 0 is still active, and only then is the caller's
            // unit reactivated.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            prevUnpackAlign = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
            prevUnpackRowLen = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
            prevUnpackSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
            prevUnpackSkipPix = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
            scissorWas = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);

            // The rows are tightly packed at 4 bytes per pixel, so alignment 1 and zero row length
            // and skips make GL read the buffer from its first byte. The caller must pass at least
            // w*h*4 bytes; for example, 16x16 needs 1024.
            GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
            // Scissor is turned off only for the upload. The finally block turns it back on only
            // if it was on before.
            if (scissorWas) GL11.glDisable(GL11.GL_SCISSOR_TEST);
            texId = GL11.glGenTextures();
            // This early return still runs the finally block, so the saved GL state is restored on
            // this path as well.
            if (texId == 0) return 0;
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texId);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            // The upload takes native memory, so the array is copied off-heap first. The inner
            // finally frees that memory even when glTexImage2D throws.
            ByteBuffer buf = MemoryUtil.memAlloc(rgba.length);
            try {
                buf.put(rgba).flip();
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, w, h, 0,
                        GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
            } finally {
                MemoryUtil.memFree(buf);
            }
            // glGetError reports whatever error is pending, including one left by earlier GL
            // calls. Any such error deletes the new texture and returns 0.
            int err = GL11.glGetError();
            if (err != GL11.GL_NO_ERROR) {
                GL11.glDeleteTextures(texId);
                return 0;
            }
            return texId;
        } catch (Exception e) {
            // If an exception is thrown after the texture exists, it is deleted so a failed upload
            // never leaks an id.
            if (texId != 0) try { GL11.glDeleteTextures(texId); } catch (Exception ignored) {}
            return 0;
        } finally {
            // Restore failures are swallowed so they cannot replace the value already being
            // returned.
            try {
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
                GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, prevUnpackAlign);
                GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, prevUnpackRowLen);
                GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, prevUnpackSkipRows);
                GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, prevUnpackSkipPix);
                if (scissorWas) GL11.glEnable(GL11.GL_SCISSOR_TEST);
                GL13.glActiveTexture(prevActiveTexture);
            } catch (Exception ignored) {}
        }
    }

    private class_2561 getMOTDText(class_642 info) {
        if (info == null) return null;
        // A description that is present but blank counts as having no MOTD.
        if (info.field_3757 != null && !info.field_3757.getString().isBlank()) return info.field_3757;
        return null;
    }

    private String getRawMOTD(class_642 info) {
        class_2561 t = getMOTDText(info);
        if (t == null) return null;
        String s = t.getString();
        // Locale.ROOT keeps uppercasing independent of the user's locale. Under a Turkish locale,
        // 'i' would otherwise become 'İ'.
        return (s != null && !s.isBlank()) ? s.trim().toUpperCase(Locale.ROOT) : null;
    }

    /**
     * Converts a text component tree to a string with legacy § color codes.
     */
    private static String textToLegacy(class_2561 text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        textToLegacyRecursive(text, sb, null);
        return sb.toString();
    }

    private static void textToLegacyRecursive(class_2561 text, StringBuilder sb, class_2583 parentStyle) {
        class_2583 style = text.method_10866();
        // Merging with the parent style lets a child without its own color inherit its ancestor's
        // color. Each sibling then inherits this node's merged style.
        if (parentStyle != null) style = style.method_27702(parentStyle);
        class_5251 color = style.method_10973();
        // With no color, no code is appended, so the last code written stays in effect.
        if (color != null) {
            String legacyCode = colorToLegacyCode(color.method_27716());
            if (legacyCode != null) sb.append(legacyCode);
        }
        String literal = text.method_54160();
        if (literal != null) sb.append(literal);
        for (class_2561 sibling : text.method_10855()) {
            // Recursion depth equals the nesting depth of the component tree.
            textToLegacyRecursive(sibling, sb, style);
        }
    }

    /** Maps an RGB color to the nearest Minecraft legacy color code. */
    private static String colorToLegacyCode(int rgb) {
        // Minecraft standard color palette
        int[] MC_RGB = {
                0x000000, 0x0000AA, 0x00AA00, 0x00AAAA,
                0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
                0x555555, 0x5555FF, 0x55FF55, 0x55FFFF,
                0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
        };
        String[] MC_CODE = {
                "§0", "§1", "§2", "§3",
                "§4", "§5", "§6", "§7",
                "§8", "§9", "§a", "§b",
                "§c", "§d", "§e", "§f"
        };
        // Alpha bits above bit 23 are masked off and ignored.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int bestIdx = 0, bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < MC_RGB.length; i++) {
            int dr = r - ((MC_RGB[i] >> 16) & 0xFF);
            int dg = g - ((MC_RGB[i] >> 8) & 0xFF);
            int db = b - (MC_RGB[i] & 0xFF);
            // This is squared RGB distance, at most 3*255² = 195075, so it fits an int. For
            // 0xFF0000, the distance to 0xAA0000 is 85² = 7225 and to 0xFF5555 is 2*85² = 14450,
            // so the result is §4.
            int dist = dr * dr + dg * dg + db * db;
            // The strict comparison gives ties to the lower palette index.
            if (dist < bestDist) { bestDist = dist; bestIdx = i; }
        }
        // This always returns one of the sixteen codes, never null.
        return MC_CODE[bestIdx];
    }

    private String getServerMOTD(class_642 info) {
        if (info == null) return Lang.t("menu.server_waiting");
        // Negative values are status markers rather than data. -2 shows the connecting text, and
        // any other negative value shows the waiting text.
        if (info.field_3758 < 0L) {
            return info.field_3758 == -2L
                    ? Lang.t("menu.server_connecting")
                    : Lang.t("menu.server_waiting");
        }

        String raw = getRawMOTD(info);
        if (raw == null) return Lang.t("menu.server_waiting");

        // raw is already uppercased, so the uppercase classes are what match here. For example,
        // "§AHELLO §LWORLD" becomes "HELLO WORLD". A § followed by any other character is left in
        // place.
        return raw.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim().toUpperCase(Locale.ROOT);
    }

    private String getPlayerCountText(class_642 info) {
        // A missing player count gives an empty string, not a placeholder.
        if (info == null || info.field_3753 == null) return "";
        String t = info.field_3753.getString();
        return t == null ? "" : t.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim();
    }

    /**
     * Normalises a string for rendering with the Dosis font.
     *
     * Rules:
     * - Preserve § formatting sequences as-is for color rendering.
     * - Drop zero-width and formatting Unicode chars (ZWJ, ZWNJ, ZWS, BOM, SHY).
     * - Map fullwidth forms, decorative small-caps, superscript/subscript and
     *   other symbols to their closest ASCII form.
     * - Drop any remaining character outside printable ASCII, Turkish and Latin Extended.
     */
    private static String normalizeForDosis(String input) {
        // Null and empty input both give "".
        if (input == null || input.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            // Preserve § formatting sequences exactly
            if (c == '§' && i + 1 < input.length()) {
                sb.append(c).append(input.charAt(i + 1));
                i++; continue;
            }

            // Drop surrogate pairs (emoji and most Unicode symbols above U+FFFF)
            if (Character.isHighSurrogate(c) && i + 1 < input.length()
                    && Character.isLowSurrogate(input.charAt(i + 1))) {
                i++; continue;
            }

            // Drop zero-width / invisible formatting characters
            if (c == '\u200B' || c == '\u200C' || c == '\u200D'
                    || c == '\uFEFF' || c == '\u00AD') continue;

            // Non-breaking space → regular space
            if (c == '\u00A0') { sb.append(' '); continue; }

            // Standard printable ASCII (letters, digits, symbols, space)
            if (c >= 32 && c < 127) { sb.append(c); continue; }

            // Turkish characters (already precomposed — safe to keep)
            if (c == 'ç' || c == 'ğ' || c == 'ı' || c == 'İ' || c == 'ö'
                    || c == 'ş' || c == 'ü' || c == 'Ç' || c == 'Ğ'
                    || c == 'Ö' || c == 'Ş' || c == 'Ü') { sb.append(c); continue; }

            // Other Latin Extended (accented Latin letters — safe to keep)
            if (c >= 0x00C0 && c <= 0x024F) { sb.append(c); continue; }

            // Fullwidth forms → ASCII
            if (c >= 0xFF21 && c <= 0xFF3A) { sb.append((char)('A' + (c - 0xFF21))); continue; }
            // Fullwidth letters and digits sit at a fixed offset from ASCII. For example, U+FF28 →
            // 'A' + 7 = 'H', U+FF45 → 'a' + 4 = 'e', and U+FF13 → '0' + 3 = '3'.
            if (c >= 0xFF41 && c <= 0xFF5A) { sb.append((char)('a' + (c - 0xFF41))); continue; }
            if (c >= 0xFF10 && c <= 0xFF19) { sb.append((char)('0' + (c - 0xFF10))); continue; }

            // Decorative small-caps / phonetic / uppercase as letter lookalikes
            char mapped = mapSmallCaps(c);
            // Each mapper returns '\0' for "no mapping", so a mapper must never map a character to
            // '\0'. The mappers are tried in order, and the first hit wins.
            if (mapped != 0) { sb.append(mapped); continue; }

            // Superscript / subscript digits
            char sup = mapSuperSub(c);
            if (sup != 0) { sb.append(sup); continue; }

            // Decorative punctuation / quotation marks
            char punct = mapPunctuation(c);
            if (punct != 0) { sb.append(punct); continue; }

            // General Unicode symbols that are visually safe ASCII approximations
            char gen = mapGeneral(c);
            if (gen != 0) { sb.append(gen); continue; }

            // Drop any other character (including emoji, CJK, combining marks, etc.)
        }
        // Each input character yields at most one output character, so the result is never longer
        // than the input.
        return sb.toString();
    }

    /** Maps common decorative/small-caps Unicode letters to ASCII. */
    private static char mapSmallCaps(char c) {
        // Any character not listed returns '\0', which tells normalizeForDosis to try the next
        // mapper.
        return switch (c) {
            // Small capitals and IPA letters
            case '\u1D00' -> 'A';  // ᴀ
            case '\u0250' -> 'a';  // ɐ
            case '\u0251' -> 'a';  // ɑ
            case '\u0252' -> 'o';  // ɒ
            case '\u0253' -> 'b';  // ɓ
            case '\u1D04' -> 'C';  // ᴄ
            case '\u0254' -> 'o';  // ɔ
            case '\u1D05' -> 'D';  // ᴅ
            case '\u0256' -> 'd';  // ɖ
            case '\u0257' -> 'd';  // ɗ
            case '\u1D07' -> 'E';  // ᴇ
            case '\u0258' -> 'e';  // ɘ
            case '\u0259' -> 'e';  // ə
            case '\u025B' -> 'e';  // ɛ
            case '\u025C' -> 'e';  // ɜ
            case '\u1D0A' -> 'J';  // ᴊ
            case '\u025F' -> 'j';  // ɟ
            case '\u1D0B' -> 'K';  // ᴋ
            case '\u0260' -> 'g';  // ɠ
            case '\u0261' -> 'g';  // ɡ
            case '\u0262' -> 'G';  // ɢ
            case '\u0263' -> 'g';  // ɣ
            case '\u029C' -> 'H';  // ʜ
            case '\u0265' -> 'h';  // ɥ
            case '\u0266' -> 'h';  // ɦ
            case '\u026A' -> 'I';  // ɪ
            case '\u0268' -> 'i';  // ɨ
            case '\u029F' -> 'L';  // ʟ
            case '\u026B' -> 'l';  // ɫ
            case '\u026C' -> 'l';  // ɬ
            case '\u026D' -> 'l';  // ɭ
            case '\u1D0D' -> 'M';  // ᴍ
            case '\u026F' -> 'm';  // ɯ
            case '\u0270' -> 'm';  // ɰ
            case '\u0271' -> 'm';  // ɱ
            case '\u0272' -> 'n';  // ɲ
            case '\u0273' -> 'n';  // ɳ
            case '\u0274' -> 'N';  // ɴ
            case '\u1D0F' -> 'O';  // ᴏ
            case '\u0275' -> 'o';  // ɵ
            case '\u1D18' -> 'P';  // ᴘ
            case '\u0278' -> 'f';  // ɸ phi → f-like
            case '\u0279' -> 'r';  // ɹ
            case '\u027A' -> 'r';  // ɺ
            case '\u027B' -> 'r';  // ɻ
            case '\u027C' -> 'r';  // ɼ
            case '\u027D' -> 'r';  // ɽ
            case '\u027E' -> 'r';  // ɾ
            case '\u0280' -> 'R';  // ʀ
            case '\u0281' -> 'r';  // ʁ
            case '\u0282' -> 's';  // ʂ
            case '\u0283' -> 's';  // ʃ
            case '\u1D1B' -> 'T';  // ᴛ
            case '\u0288' -> 't';  // ʈ
            case '\u1D1C' -> 'U';  // ᴜ
            case '\u028A' -> 'u';  // ʊ
            case '\u1D20' -> 'V';  // ᴠ
            case '\u028B' -> 'v';  // ʋ
            case '\u028C' -> 'v';  // ʌ
            case '\u1D21' -> 'W';  // ᴡ
            case '\u028D' -> 'w';  // ʍ
            case '\u028E' -> 'y';  // ʎ (lookalike)
            case '\u028F' -> 'Y';  // ʏ
            case '\u0290' -> 'z';  // ʐ
            case '\u0291' -> 'z';  // ʑ
            case '\u1D22' -> 'Z';  // ᴢ
            case '\u0292' -> 'z';  // ʒ
            case '\u0299' -> 'B';  // ʙ
            case '\u02E3' -> 'X';  // ˣ modifier x
            case '\uA731' -> 'S';  // ꜱ
            default -> '\0';
        };
    }

    /** Maps superscript/subscript digits to their base ASCII equivalents. */
    private static char mapSuperSub(char c) {
        // Superscript and subscript forms of the same digit map to the same ASCII digit.
        return switch (c) {
            case '\u2070' -> '0';  // ⁰
            case '\u00B9' -> '1';  // ¹
            case '\u00B2' -> '2';  // ²
            case '\u00B3' -> '3';  // ³
            case '\u2074' -> '4';  // ⁴
            case '\u2075' -> '5';  // ⁵
            case '\u2076' -> '6';  // ⁶
            case '\u2077' -> '7';  // ⁷
            case '\u2078' -> '8';  // ⁸
            case '\u2079' -> '9';  // ⁹
            case '\u2080' -> '0';  // ₀
            case '\u2081' -> '1';  // ₁
            case '\u2082' -> '2';  // ₂
            case '\u2083' -> '3';  // ₃
            case '\u2084' -> '4';  // ₄
            case '\u2085' -> '5';  // ₅
            case '\u2086' -> '6';  // ₆
            case '\u2087' -> '7';  // ₇
            case '\u2088' -> '8';  // ₈
            case '\u2089' -> '9';  // ₉
            default -> '\0';
        };
    }

    /** Maps decorative Unicode punctuation to ASCII. */
    private static char mapPunctuation(char c) {
        // Every quote variant collapses to a plain ' or ", so opening and closing marks become
        // identical.
        return switch (c) {
            case '\u2018' -> '\'';  // left single quotation mark
            case '\u2019' -> '\'';  // right single quotation mark
            case '\u201A' -> '\'';  // single low-9 quotation mark
            case '\u201B' -> '\'';  // single high-reversed-9 quotation mark
            case '\u201C' -> '"';   // left double quotation mark
            case '\u201D' -> '"';   // right double quotation mark
            case '\u201E' -> '"';   // double low-9 quotation mark
            case '\u201F' -> '"';   // double high-reversed-9 quotation mark
            case '\u2039' -> '<';   // single left-pointing angle quotation
            case '\u203A' -> '>';   // single right-pointing angle quotation
            case '\u00AB' -> '<';   // left-pointing double angle quotation
            case '\u00BB' -> '>';   // right-pointing double angle quotation
            case '\u2022' -> '*';   // bullet •
            case '\u2023' -> '>';   // triangular bullet
            case '\u2026' -> '.';   // horizontal ellipsis …
            case '\u2013' -> '-';   // en dash –
            case '\u2014' -> '-';   // em dash —
            case '\u2015' -> '-';   // horizontal bar
            case '\u00B7' -> '.';   // middle dot ·
            case '\u2027' -> '.';   // hyphenation point
            default -> '\0';
        };
    }

    /** Maps general symbols to ASCII approximations. */
    private static char mapGeneral(char c) {
        // Several mappings are shape lookalikes rather than meanings; for example, ∞ becomes '8'
        // and ≠ becomes '!'.
        return switch (c) {
            case '\u00D7' -> '*';   // multiplication sign ×
            case '\u00F7' -> '/';   // division sign ÷
            case '\u00B1' -> '+';   // plus-minus ±
            case '\u2260' -> '!';   // not equal ≠
            case '\u2248' -> '~';   // almost equal ≈
            case '\u2264' -> '<';   // less-than or equal ≤
            case '\u2265' -> '>';   // greater-than or equal ≥
            case '\u221E' -> '8';   // infinity ∞
            case '\u00A9' -> 'c';   // copyright sign ©
            case '\u00AE' -> 'r';   // registered sign ®
            case '\u2122' -> 't';   // trade mark sign ™
            case '\u00B0' -> 'o';   // degree sign °
            case '\u2190' -> '<';   // leftwards arrow
            case '\u2192' -> '>';   // rightwards arrow
            case '\u2191' -> '^';   // upwards arrow
            case '\u2193' -> 'v';   // downwards arrow
            case '\u00A3' -> 'L';   // pound sign £
            case '\u20AC' -> 'E';   // euro sign €
            case '\u20BA' -> 'L';   // Turkish lira ₺
            case '\u00A5' -> 'Y';   // yen sign ¥
            case '\u3010' -> '[';   // left black lenticular bracket
            case '\u3011' -> ']';   // right black lenticular bracket
            case '\u300A' -> '<';   // left double angle bracket
            case '\u300B' -> '>';   // right double angle bracket
            case '\u3014' -> '(';   // left tortoise shell bracket
            case '\u3015' -> ')';   // right tortoise shell bracket
            case '\uFF08' -> '(';   // fullwidth left paren
            case '\uFF09' -> ')';   // fullwidth right paren
            case '\uFF3B' -> '[';   // fullwidth left bracket
            case '\uFF3D' -> ']';   // fullwidth right bracket
            case '\uFF5B' -> '{';   // fullwidth left brace
            case '\uFF5D' -> '}';   // fullwidth right brace
            default -> '\0';
        };
    }

}
