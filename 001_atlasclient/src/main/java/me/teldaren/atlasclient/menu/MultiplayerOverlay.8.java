package me.teldaren.atlasclient.menu;

import com.mojang.blaze3d.systems.RenderSystem;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.ImVec2;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.utils.Lang;

import org.lwjgl.opengl.GL11;

public class MultiplayerOverlay implements Renderable {
    private long openTime = 0;

    // ===== SKIN HEAD =====
    private static final java.util.concurrent.ExecutorService SKIN_POOL_MP =
            java.util.concurrent.Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "SkinLoader-MP"); t.setDaemon(true); return t; });
    /**
     * Written only inside the post-frame task, which runs only on the render thread. 0 means no
     * texture.
     */
    private int    skinTexId     = 0;
    /**
     * Volatile because the loader thread and the render thread both write these fields.
     */
    private volatile String skinLoadedFor = "";
    private volatile boolean skinLoading  = false;
    private volatile int  skinRetryCount  = 0;

    // ===== ACCOUNT WIDGET HOVER (timed) =====
    private long widgetHov0 = 0; private boolean widgetHovP = false;

    // Default MOTD text color
    private static final float[] MOTD_DEFAULT_COLOR = {0.55f, 0.72f, 0.92f};

    // Draws text with § color codes, clipped to maxW
    private void drawColoredLine(ImDrawList dl, ImFont font, float fs, float x, float y, String text, float maxW,
            float alpha) {
        // Works on a copy so the shared default array is never changed through curColor.
        float[] curColor = MOTD_DEFAULT_COLOR.clone();
        char para = '§';
        int i = 0;
        StringBuilder currentText = new StringBuilder();
        float cx = x;
        // Drawing stops once cx reaches the right edge. Later characters and color codes are
        // dropped.
        while (i < text.length() && cx < x + maxW) {
            char ch = text.charAt(i);
            // A '§' as the last character has no code after it and is kept as plain text.
            if (ch == para && i + 1 < text.length()) {
                // Flush the run collected so far in the current color
                if (currentText.length() > 0) {
                    String txt = currentText.toString();
                    float txtW = ImGui.calcTextSize(txt).x;
                    if (cx + txtW > x + maxW) {
                        float remaining = x + maxW - cx;
                        txt = truncateToWidth(font, txt, remaining);
                    }
                    MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(curColor[0], curColor[1], curColor[2], alpha), txt);
                    cx += ImGui.calcTextSize(txt).x;
                    currentText = new StringBuilder();
                }
                // Color codes switch the color, 'r' resets it; other format codes are skipped
                char code = Character.toLowerCase(text.charAt(i + 1));
                // Codes 0-9 and a-f map to indices 0..15, so MC_COLORS needs at least 16 entries.
                if (code >= '0' && code <= '9') {
                    int ci = code - '0';
                    curColor = MC_COLORS[ci].clone();
                } else if (code >= 'a' && code <= 'f') {
                    int ci = code - 'a' + 10;
                    curColor = MC_COLORS[ci].clone();
                } else if (code == 'r') {
                    curColor = MOTD_DEFAULT_COLOR.clone();
                }
                // Consumes '§' and its code together. Unknown codes such as 'l' or 'k' vanish
                // without changing the color.
                i += 2;
                continue;
            }
            // Checks single UTF-16 units, so only symbols below U+10000 are matched here.
            if (!shouldSkipChar(ch)) {
                currentText.append(ch);
            }
            i++;
        }
        if (currentText.length() > 0 && cx < x + maxW) {
            // The final run is also filtered for emoji and unsupported symbols before drawing.
            String txt = filterUnsupportedChars(currentText.toString());
            float remaining = x + maxW - cx;
            if (ImGui.calcTextSize(txt).x > remaining) {
                txt = truncateToWidth(font, txt, remaining);
            }
            MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(curColor[0], curColor[1], curColor[2], alpha), txt);
        }
    }

    private float measureTextWithColors(ImFont font, String text) {
        // Strip § codes to get visible length
        String clean = text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
        // Also strip unsupported chars
        clean = filterUnsupportedChars(clean);
        // The font is pushed so calcTextSize measures with the font passed in, not the current
        // one.
        ImGui.pushFont(font);
        float w = ImGui.calcTextSize(clean).x;
        ImGui.popFont();
        return w;
    }

    private static String filterUnsupportedChars(String text) {
        // Null and empty input both give "", unlike mapUnicodeToAscii, which returns null for
        // null.
        if (text == null || text.isEmpty()) return "";

        // First: map known Unicode symbols to ASCII equivalents
        text = mapUnicodeToAscii(text);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            char ch = text.charAt(i);
            int codePoint = (int) ch;

            // Check for surrogate pairs BEFORE skipping (emoji use surrogate pairs)
            if (Character.isHighSurrogate(ch) && i + 1 < text.length()) {
                char low = text.charAt(i + 1);
                if (Character.isLowSurrogate(low)) {
                    int emojiCodePoint = Character.toCodePoint(ch, low);
                    // If it's an emoji, skip BOTH surrogate characters
                    if (isEmoji(emojiCodePoint)) {
                        i += 2;
                        continue;
                    }
                }
            }

            // Skip emojis and unsupported symbols
            if (!isEmoji(codePoint) && !isUnsupportedSymbol(codePoint)) {
                sb.append(ch);
            }

            i++;
        }
        return sb.toString();
    }

    /**
     * Maps Unicode characters to ASCII equivalents for ImGui rendering.
     * Prevents diamond/missing-glyph rendering on servers using fancy Unicode.
     */
    private static String mapUnicodeToAscii(String input) {
        if (input == null || input.isEmpty()) return input;
        // Normalize combining/diacritical marks first (à→a, etc.)
        String nfkd;
        // NFKD splits accented letters into base plus combining mark, e.g. "é" becomes "e" +
        // U+0301. If normalization throws, the raw input is used.
        try { nfkd = java.text.Normalizer.normalize(input, java.text.Normalizer.Form.NFKD); }
        catch (Exception e) { nfkd = input; }
        // Remove combining diacritical marks (U+0300-U+036F, U+1DC0-U+1DFF, U+20D0-U+20FF)
        StringBuilder sb = new StringBuilder(nfkd.length());
        for (int i = 0; i < nfkd.length(); ) {
            int cp = nfkd.codePointAt(i);
            i += Character.charCount(cp);
            // Dropping the marks leaves the base letter, e.g. "é" ends up as "e".
            if ((cp >= 0x0300 && cp <= 0x036F) || (cp >= 0x1DC0 && cp <= 0x1DFF) || (cp >= 0x20D0 && cp <= 0x20FF)) continue;
            char mapped = unicodeCharToAscii(cp);
            if (mapped != 0) sb.append(mapped); else sb.appendCodePoint(cp);
        }
        return sb.toString();
    }

    private static char unicodeCharToAscii(int cp) {
        // Full-width ASCII variants (U+FF01-U+FF5E → ! through ~)
        if (cp >= 0xFF01 && cp <= 0xFF5E) return (char)(cp - 0xFF01 + '!');
        // Common fancy Unicode → ASCII
        switch (cp) {
            // Latin Extended-B — map to base ASCII letter
            case 0x023A: return 'A'; case 0x023B: return 'C'; case 0x023C: return 'c';
            case 0x023D: return 'L'; case 0x023E: return 'T'; case 0x023F: return 's';
            case 0x0240: return 'z'; case 0x0244: return 'U'; case 0x024C: return 'R';
            case 0x024D: return 'r'; case 0x024E: return 'Y'; case 0x024F: return 'y';
            // IPA Extensions → ASCII letter
            case 0x0251: return 'a'; case 0x0261: return 'g'; case 0x0262: return 'G';
            case 0x0265: return 'h'; case 0x026A: return 'I'; case 0x026F: return 'm';
            case 0x0270: return 'm'; case 0x0274: return 'N'; case 0x0275: return 'o';
            case 0x0278: return 'f'; case 0x0279: return 'r'; case 0x027B: return 'r';
            case 0x027D: return 'r'; case 0x027E: return 'r'; case 0x0280: return 'R';
            case 0x0282: return 's'; case 0x0283: return 's'; case 0x0288: return 't';
            case 0x0289: return 'u'; case 0x028A: return 'u'; case 0x028B: return 'v';
            case 0x028C: return 'v'; case 0x028D: return 'w'; case 0x028E: return 'y';
            case 0x028F: return 'Y'; case 0x0290: return 'z'; case 0x0291: return 'z';
            case 0x0292: return 'z'; case 0x0299: return 'B'; case 0x029C: return 'H';
            case 0x029F: return 'L';
            // Modifier letters → ASCII
            case 0x02E3: return 'x';
            // Greek lowercase → Latin-like ASCII
            case 0x03B1: return 'a'; case 0x03B2: return 'b'; case 0x03B5: return 'e';
            case 0x03B9: return 'i'; case 0x03BA: return 'k'; case 0x03BC: return 'u';
            case 0x03BD: return 'v'; case 0x03BF: return 'o'; case 0x03C1: return 'p';
            case 0x03C3: return 'o'; case 0x03C5: return 'u'; case 0x03C7: return 'x';
            case 0x03C9: return 'w';
            // Cyrillic lookalikes → Latin ASCII
            case 0x0410: return 'A'; case 0x0412: return 'B'; case 0x0415: return 'E';
            case 0x0420: return 'R'; case 0x0421: return 'C'; case 0x0425: return 'X';
            case 0x0430: return 'a'; case 0x0432: return 'b'; case 0x0435: return 'e';
            case 0x043E: return 'o'; case 0x0440: return 'p'; case 0x0441: return 'c';
            case 0x0443: return 'u'; case 0x0445: return 'x'; case 0x0454: return 'e';
            case 0x0455: return 's'; case 0x0456: return 'i'; case 0x0457: return 'i';
            case 0x0458: return 'j'; case 0x0492: return 'F'; case 0x0493: return 'f';
            // Armenian lookalikes → Latin
            case 0x0575: return 'j'; case 0x0577: return 'w'; case 0x0585: return 'o';
            // Small capital Latin → uppercase ASCII
            case 0x1D00: return 'A'; case 0x1D04: return 'C'; case 0x1D05: return 'D';
            case 0x1D07: return 'E'; case 0x1D0A: return 'J'; case 0x1D0B: return 'K';
            case 0x1D0D: return 'M'; case 0x1D0F: return 'O'; case 0x1D18: return 'P';
            case 0x1D1B: return 'T'; case 0x1D1C: return 'U'; case 0x1D20: return 'V';
            case 0x1D21: return 'W'; case 0x1D22: return 'Z';
            // Latin Extended-C → ASCII
            case 0x2C60: return 'L'; case 0x2C61: return 'l'; case 0x2C62: return 'L';
            case 0x2C63: return 'P'; case 0x2C64: return 'R'; case 0x2C65: return 'a';
            case 0x2C66: return 't'; case 0x2C67: return 'H'; case 0x2C68: return 'h';
            case 0x2C69: return 'K'; case 0x2C6A: return 'k'; case 0x2C6B: return 'Z';
            case 0x2C6C: return 'z'; case 0x2C71: return 'v'; case 0x2C73: return 'w';
            case 0x2C76: return 'u';
            // Latin Extended-D small capitals
            case 0xA730: return 'F'; case 0xA731: return 'S';
        }
        // NUL serves as the "no mapping" marker. No case returns it, so callers keep the original
        // code point.
        return 0; // 0 = no mapping found, keep original
    }

    private static boolean isEmoji(int codePoint) {
        // Several ranges lie inside the first one. Any single match is enough, so their order does
        // not matter.
        return (codePoint >= 0x1F300 && codePoint <= 0x1F9FF) || // Misc Symbols and Pictographs through Supplemental Symbols
                (codePoint >= 0x2600 && codePoint <= 0x26FF) || // Misc symbols
                (codePoint >= 0x2700 && codePoint <= 0x27BF) || // Dingbats
                (codePoint >= 0x1F100 && codePoint <= 0x1F1FF) || // Enclosed Alphanumeric Supplement
                (codePoint >= 0x1F600 && codePoint <= 0x1F64F) || // Emoticons
                (codePoint >= 0x1F680 && codePoint <= 0x1F6FF) || // Transport And Map Symbols
                (codePoint >= 0x1F900 && codePoint <= 0x1F9FF) || // Supplemental Symbols and Pictographs
                (codePoint >= 0x1FA00 && codePoint <= 0x1FA6F) || // Chess Symbols
                (codePoint >= 0x1FA70 && codePoint <= 0x1FAFF);    // Symbols and Pictographs Extended-A
    }

    private static boolean isUnsupportedSymbol(int codePoint) {
        return (codePoint >= 0x2500 && codePoint <= 0x257F) || // Box Drawing
                (codePoint >= 0x2580 && codePoint <= 0x259F) || // Block Elements
                (codePoint >= 0x25A0 && codePoint <= 0x25FF) || // Geometric Shapes
                (codePoint >= 0x2800 && codePoint <= 0x28FF);    // Braille Patterns
    }

    private static boolean shouldSkipChar(char ch) {
        int codePoint = (int) ch;
        return isEmoji(codePoint) || isUnsupportedSymbol(codePoint);
    }

    private static int col(float r, float g, float b, float a) {
        // Only alpha is clamped to 0..1. RGB values are passed through as given.
        return ImGui.colorConvertFloat4ToU32(r, g, b, Math.max(0, Math.min(1, a)));
    }

    // ===== ACCOUNT SWITCHER WIDGET (top-left) =====
    private void drawAccountWidget(ImDrawList dl, float[] gc, long now, float gA) {
        // Fades in starting 300 ms after openTime, over 400 ms, scaled by gA. Below 0.02 nothing
        // is drawn, and the click button is skipped too.
        float wA = (float) me.teldaren.atlasclient.gui.ModernAnimation.easeOutCubic(me.teldaren.atlasclient.gui.ModernAnimation.getProgress(openTime+300, 400)) * gA;
        if (wA < 0.02f) return;

        // Async skin loading
        String username = Client.mc.method_1548().method_1676();
        // Dashes are stripped from the uuid. When no uuid is present, the username takes its place
        // in the skinLoadedFor check.
        String uuid = Client.mc.method_1548().method_44717() != null
                ? Client.mc.method_1548().method_44717().toString().replace("-", "")
                : Client.mc.method_1548().method_1676();
        // A load starts only for a uuid that differs from skinLoadedFor, while no load is running,
        // and while fewer than 3 failures have been counted. skinLoadedFor is set before the
        // fetch, so a given uuid is requested once. The count resets only on a successful upload,
        // so after three failures no further load starts.
        if (!uuid.isEmpty() && !uuid.equals(skinLoadedFor) && !skinLoading && skinRetryCount < 3) {
            // Both flags are set on the calling thread before submitting, so the next frame cannot
            // queue a second load for the same uuid.
            skinLoading = true; skinLoadedFor = uuid;
            String fUuid = uuid; String fUsername = username;
            SKIN_POOL_MP.submit(() -> loadSkinAsync(fUuid, fUsername));
        }

        // ====== LAYOUT — avatar left, name only ======
        final float AVATAR = 58;
        final float PAD    = 14;
        final float INNER  = 10;

        ImGui.pushFont(ImguiLoader.getDosisFont20());
        ImVec2 nameSz = ImGui.calcTextSize(username);
        ImGui.popFont();

        // Width fits the name, e.g. a 100 px name gives 58+14+10+100+14 = 196.
        float ww = AVATAR + PAD + INNER + nameSz.x + 14;
        float wh = 72;
        float wx = 14, wy = 14;

        // Hover tracking
        boolean hov = ImGui.isMouseHoveringRect(wx, wy, wx+ww, wy+wh);
        // The hover start time is stamped on the rising edge only. The 200 ms ease restarts each
        // time the pointer enters and drops to 0 at once on leave.
        if (hov && !widgetHovP) widgetHov0 = now;
        widgetHovP = hov;
        float hf = (float) me.teldaren.atlasclient.gui.ModernAnimation.easeOutCubic(hov ? me.teldaren.atlasclient.gui.ModernAnimation.getProgress(widgetHov0, 200) : 0.0);

        float acR = AtlasThemeConfig.accentR(), acG = AtlasThemeConfig.accentG(), acB = AtlasThemeConfig.accentB();
        // Sine pulse with a period of 2π/0.0022, about 2856 ms.
        float pulse = (float)(0.5 + 0.5*Math.sin(now * 0.0022));

        // Outer glow (hover)
        if (hf > 0.01f) {
            // Three rings: g=3 is outermost, 9 px out. Alpha 0.05/g makes the inner ring the
            // brightest.
            for (int g = 3; g >= 1; g--)
                dl.addRectFilled(wx-g*3, wy-g*3, wx+ww+g*3, wy+wh+g*3,
                        col(acR*0.4f, acG*0.4f, acB, 0.05f/g*hf*wA), 14+g*3);
        }

        // Ambient inner gradient — dark blue
        dl.addRectFilled(wx, wy, wx+ww, wy+wh,
                col(0.04f+0.05f*hf, 0.06f+0.04f*hf, 0.14f+0.07f*hf, (0.82f+0.14f*hf)*wA), 12);
        dl.addRectFilledMultiColor(wx+2, wy+2, wx+ww-2, wy+wh*0.5f,
                col(0.25f,0.35f,0.6f, (0.10f+0.05f*hf)*wA), col(0.25f,0.35f,0.6f, (0.10f+0.05f*hf)*wA),
                col(0,0,0,0), col(0,0,0,0));

        // Horizontal accent sweep on hover
        if (hf > 0.01f) {
            float sw2 = ww * hf;
            dl.addRectFilledMultiColor(wx, wy, wx+sw2, wy+wh,
                    col(acR*0.15f, acG*0.15f, acB*0.25f, 0.08f*wA), col(0,0,0,0), col(0,0,0,0),
                    col(acR*0.15f, acG*0.15f, acB*0.25f, 0.08f*wA));
        }

        // Border
        float bordA = (0.20f + 0.40f*hf + pulse*0.05f*hf) * wA;
        dl.addRect(wx, wy, wx+ww, wy+wh, col(acR, acG, acB, bordA), 12, 0, 1.5f);

        // Left accent bar
        float barH = wh * (0.35f + 0.55f*hf);
        // Bar stays vertically centered, growing from 35% of 72 (about 25 px) to 90% (about 65 px)
        // on hover.
        dl.addRectFilled(wx, wy+(wh-barH)*0.5f, wx+3.5f, wy+(wh+barH)*0.5f,
                col(acR, acG, acB, (0.85f+0.15f*hf)*wA), 2f);

        // Top edge highlight
        dl.addRectFilledMultiColor(wx+12, wy, wx+ww*0.55f, wy+1.3f,
                col(acR,acG,acB,(0.55f+0.25f*hf)*wA), col(0,0,0,0),
                col(0,0,0,0), col(acR,acG,acB,(0.55f+0.25f*hf)*wA));

        // ── AVATAR HEAD ──
        float ax = wx + PAD;
        // (72 - 58) / 2 = 7 px margin above and below the avatar.
        float ay = wy + (wh - AVATAR) * 0.5f;

        // 0 means no skin texture has been uploaded yet, so the placeholder icon is drawn instead.
        if (skinTexId != 0) {
            dl.addImageRounded(skinTexId, ax, ay, ax+AVATAR, ay+AVATAR, 0,0,1,1, col(1,1,1,wA), 7);
            // Border ring
            dl.addRect(ax-1, ay-1, ax+AVATAR+1, ay+AVATAR+1,
                    col(acR, acG, acB, (0.40f+0.30f*hf)*wA), 8, 0, 1.5f);
            // Top gloss shimmer
            if (hf > 0.05f) {
                dl.addRectFilledMultiColor(ax, ay, ax+AVATAR, ay+AVATAR*0.5f,
                        col(1,1,1,0.12f*hf*wA), col(1,1,1,0.12f*hf*wA),
                        col(1,1,1,0), col(1,1,1,0));
            }
        } else {
            // Placeholder avatar - user icon glyph
            dl.addRectFilled(ax, ay, ax+AVATAR, ay+AVATAR,
                    col(acR*0.1f, acG*0.1f, acB*0.18f, 0.65f*wA), 7);
            dl.addRect(ax-1, ay-1, ax+AVATAR+1, ay+AVATAR+1,
                    col(acR, acG, acB, (0.30f+0.25f*hf)*wA), 8, 0, 1.5f);
            ImGui.pushFont(ImguiLoader.getFontAwesome20());
            String ico = "\uf007";
            ImVec2 iSz = ImGui.calcTextSize(ico);
            me.teldaren.atlasclient.gui.MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome20(), 20, ax+(AVATAR-iSz.x)*0.5f, ay+(AVATAR-iSz.y)*0.5f - 1, col(
                    Math.min(1,acR*0.8f+0.15f), Math.min(1,acG*0.8f+0.15f), Math.min(1,acB*0.9f+0.08f), 0.9f*wA), ico);
            ImGui.popFont();
        }

        // ── NAME TEXT ──
        float tx = ax + AVATAR + INNER;
        float ty = wy + (wh - nameSz.y) * 0.5f;

        ImGui.pushFont(ImguiLoader.getDosisFont20());
        me.teldaren.atlasclient.gui.MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont20(), 20, tx, ty,
                hov ? col(1,1,1, wA) : col(AtlasThemeConfig.textSecR(), AtlasThemeConfig.textSecG(), AtlasThemeConfig.textSecB(), 0.92f*wA), username);
        ImGui.popFont();

        // Hover tooltip
        if (hov && wA > 0.7f) {
            ImGui.pushFont(ImguiLoader.getDosisFont18());
            ImGui.setTooltip(Lang.t("widget.account_switch"));
            ImGui.popFont();
        }

        // Click: open account switcher
        ImGui.setCursorScreenPos(wx, wy);
        ImGui.pushID("##acctWidget_mp");
        if (ImGui.invisibleButton("##", ww, wh)) {
            MultiplayerOverlay.toggle(false);
            AccountSwitcherPanel.open(true);
        }
        ImGui.popID();
    }

    private void loadSkinAsync(String uuid, String username) {
        net.minecraft.class_1011 img = null;
        try {
            byte[] pngBytes = null;
            // Try multiple avatar APIs in order of preference
            String[] urls = {
                "https://api.mcheads.org/head/" + username + "/256",
                "https://crafatar.com/avatars/" + uuid + "?size=64&overlay",
                "https://mc-heads.net/avatar/" + uuid + "/64"
            };
            // The first URL that answers 200 with a non-empty body wins. Any exception on one URL
            // is swallowed and the next URL is tried.
            for (String urlStr : urls) {
                try {
                    java.net.URL url = new java.net.URI(urlStr).toURL();
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
                    // Connect and read time out at 5 s each, so one dead URL can stall the loader
                    // thread for about 10 s.
                    conn.setConnectTimeout(5000); conn.setReadTimeout(5000);
                    conn.setRequestProperty("User-Agent", "AtlasClient/2.1.2");
                    if (conn.getResponseCode() == 200) {
                        try (java.io.InputStream is = conn.getInputStream()) {
                            pngBytes = is.readAllBytes();
                        }
                        if (pngBytes != null && pngBytes.length > 0) break;
                    }
                } catch (Exception ignored) {}
            }
            // Every failure path must clear skinLoading as well as count the failure, otherwise
            // the guard in drawAccountWidget never starts another load.
            if (pngBytes == null || pngBytes.length == 0) { skinRetryCount++; skinLoading = false; return; }
            img = net.minecraft.class_1011.method_4309(new java.io.ByteArrayInputStream(pngBytes));
            if (img == null || img.method_4307() <= 0 || img.method_4323() <= 0) { skinRetryCount++; skinLoading = false; return; }
            int w = img.method_4307(), h = img.method_4323();
            // Four bytes per pixel, e.g. a 64x64 head needs 16384 bytes.
            byte[] rgba = new byte[w * h * 4];
            // getColor returns ABGR format (A<<24 | B<<16 | G<<8 | R), OpenGL needs RGBA
            for (int py = 0; py < h; py++) {
                for (int px = 0; px < w; px++) {
                    // The cast goes through Object so the compiler accepts the cast to the mixin
                    // accessor interface.
                    int abgr = ((me.teldaren.atlasclient.mixin.NativeImageAccessor)(Object)img).invokeGetColor(px, py);
                    int a = (abgr >> 24) & 0xFF;
                    int b = (abgr >> 16) & 0xFF;
                    int g = (abgr >> 8) & 0xFF;
                    int r = abgr & 0xFF;
                    // Row-major offset, e.g. w=64, px=2, py=1 gives (64+2)*4 = 264.
                    int base = (py * w + px) * 4;
                    rgba[base]   = (byte) r;
                    rgba[base+1] = (byte) g;
                    rgba[base+2] = (byte) b;
                    rgba[base+3] = (byte) a;
                }
            }
            // img is nulled after closing so the catch block does not close it a second time.
            img.close(); img = null;
            // The GL texture upload is deferred to a post-frame task on the render thread. The
            // pixel copy above stays on the loader thread.
            ImguiLoader.schedulePostFrame(() -> {
                if (!RenderSystem.isOnRenderThread()) return;
                try {
                    // The new id is assigned before the old texture is deleted, so skinTexId never
                    // holds an id that has already been freed.
                    int old = skinTexId;
                    skinTexId = uploadRGBATexture(rgba, w, h);
                    if (old != 0) { GL11.glDeleteTextures(old); }
                    // An upload that returns 0 counts as a failure. Any nonzero id resets the
                    // failure count.
                    if (skinTexId == 0) skinRetryCount++; else skinRetryCount = 0;
                } catch (Exception e) { skinRetryCount++; }
                finally { skinLoading = false; }
            });
        } catch (Exception e) {
            if (img != null) { try { img.close(); } catch (Exception ignored) {} }
            skinRetryCount++; skinLoading = false;
        }
    }

}
