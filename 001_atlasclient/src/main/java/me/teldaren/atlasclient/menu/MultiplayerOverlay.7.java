package me.teldaren.atlasclient.menu;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.ImVec2;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.Renderable;
import net.minecraft.class_327;
import net.minecraft.class_332;

public class MultiplayerOverlay implements Renderable {

    private static class_332 currentDrawContext = null;
    // Per-button hover state
    private final long[] btnHov0 = new long[8]; // hover start time
    /**
     * Top and bottom buttons share both arrays, so every button on screen needs its own index in
     * 0..7. A top and a bottom button given the same index would share one hover timer.
     */
    private final boolean[] btnHovP = new boolean[8]; // hover last-state

    // ── Shared util ───────────────────────────────────────────────────────────

    private void drawBtnSeparator(ImDrawList dl, float bx, float by, float tw,
            float[] gc, float a) {
        // Skipped when nearly transparent. The line sits 10px above the button row.
        if (a < 0.02f)
            return;
        // mid splits the line into two halves with a dot at the join.
        float mid = bx + tw * 0.5f, ly = by - 10f;
        dl.addRectFilledMultiColor(bx, ly, mid, ly + 1f,
                col(gc[0], gc[1], gc[2], 0.38f * a), col(gc[0], gc[1], gc[2], 0.38f * a),
                col(0, 0, 0, 0), col(0, 0, 0, 0));
        dl.addRectFilledMultiColor(mid, ly, bx + tw, ly + 1f,
                col(0, 0, 0, 0), col(0, 0, 0, 0),
                col(gc[0], gc[1], gc[2], 0.38f * a), col(gc[0], gc[1], gc[2], 0.38f * a));
        dl.addCircleFilled(mid, ly + 0.5f, 2.3f, col(gc[0], gc[1], gc[2], 0.55f * a));
    }

    // ── Top-bar button ────────────────────────────────────────────────────────

    private boolean drawTopBtn(ImDrawList dl, int idx,
            float bx, float by, float[] gc, long now,
            float a, String label, String iconStr, boolean active) {
        if (a < 0.01f)
            return false;
        float bW = 168f, bH = 40f;
        // An inactive button never hovers or clicks, and this also clears its hover state.
        boolean hov = active && ImGui.isMouseHoveringRect(bx, by, bx + bW, by + bH);
        // The start time is taken only on the rising edge, so the 190 ms ease runs once per hover,
        // not once per frame.
        if (hov && !btnHovP[idx])
            btnHov0[idx] = System.currentTimeMillis();
        btnHovP[idx] = hov;
        // Without hover the progress drops straight to 0, so leaving a button snaps back with no
        // fade-out.
        float hoverProg = (float) ModernAnimation.easeOutCubic(hov ? ModernAnimation.getProgress(btnHov0[idx], 190) : 0);

        ImGui.setCursorScreenPos(bx, by);
        ImGui.pushID("tb" + idx);
        boolean clicked = active && ImGui.invisibleButton("##", bW, bH);
        ImGui.popID();

        float accentR = gc[0], accentG = gc[1], accentB = gc[2];

        // Accent glow bloom behind pill
        if (hoverProg > 0.02f)
            dl.addRectFilled(bx - 8, by - 4, bx + bW + 8, by + bH + 4,
                    col(accentR, accentG, accentB, 0.10f * hoverProg * a), 14f);

        // Pill BG, brighter on hover
        dl.addRectFilled(bx, by, bx + bW, by + bH,
                col(0.05f + 0.05f * hoverProg, 0.06f + 0.04f * hoverProg, 0.13f + 0.07f * hoverProg,
                        (0.80f + 0.15f * hoverProg) * a),
                10f);
        dl.addRect(bx, by, bx + bW, by + bH,
                col(accentR, accentG, accentB, (0.15f + 0.25f * hoverProg) * a), 10f, 0, 1f);

        // FA icon (AtlasClient toolbar style)
        ImGui.pushFont(ImguiLoader.getFontAwesome20());
        ImVec2 iSz = ImGui.calcTextSize(iconStr);
        float iconBright = 0.7f + 0.3f * hoverProg;
        // The -1 nudges the glyph up to line it up with the label. The label then starts at the
        // icon width plus an 8px gap.
        MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome20(), 20f, bx + 12, by + (bH - iSz.y) * .5f + (-1f),
                col(Math.min(1f, accentR * iconBright + 0.05f), Math.min(1f, accentG * iconBright + 0.05f),
                        Math.min(1f, accentB * iconBright + 0.05f), a),
                iconStr);
        ImGui.popFont();

        // Label
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 lS = ImGui.calcTextSize(label);
        float tA = (0.72f + 0.28f * hoverProg) * a;
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, bx + 12 + iSz.x + 8, by + (bH - lS.y) * .5f,
                hov ? col(AtlasThemeConfig.textPriR(), AtlasThemeConfig.textPriG(), AtlasThemeConfig.textPriB(), tA)
                        : col(AtlasThemeConfig.textSecR(), AtlasThemeConfig.textSecG(), AtlasThemeConfig.textSecB(), tA),
                label);
        ImGui.popFont();
        return clicked;
    }

    // ── Bottom-bar button — unique design with left accent bar ────────────────
    private boolean drawBottomBtn(ImDrawList dl, int btnIdx,
            float bx, float by,
            float[] gc, long now, float a,
            String label, String iconStr) {
        // Bottom buttons default to 118px wide.
        return drawBottomBtn(dl, btnIdx, bx, by, 118f, gc, now, a, label, iconStr);
    }

    private boolean drawBottomBtn(ImDrawList dl, int btnIdx,
            float bx, float by, float btnWidth,
            float[] gc, long now, float a,
            String label, String iconStr) {
        if (a < 0.01f)
            return false;
        float bW = btnWidth, bH = 48f;
        boolean hov = ImGui.isMouseHoveringRect(bx, by, bx + bW, by + bH);
        if (hov && !btnHovP[btnIdx])
            btnHov0[btnIdx] = System.currentTimeMillis();
        btnHovP[btnIdx] = hov;
        float hp = (float) ModernAnimation.easeOutCubic(hov ? ModernAnimation.getProgress(btnHov0[btnIdx], 190) : 0);

        ImGui.setCursorScreenPos(bx, by);
        // The "mb"/"tb" prefixes keep top and bottom ImGui IDs apart even when they use the same
        // index.
        ImGui.pushID("mb" + btnIdx);
        boolean clicked = ImGui.invisibleButton("##", bW, bH);
        ImGui.popID();

        float accentR = gc[0], accentG = gc[1], accentB = gc[2];

        // Outer accent glow
        if (hp > 0.02f)
            dl.addRectFilled(bx - 10, by - 6, bx + bW + 10, by + bH + 6,
                    col(accentR, accentG, accentB, 0.11f * hp * a), 16f);

        // Pill BG — brighter base + richer hover fill
        dl.addRectFilled(bx, by, bx + bW, by + bH,
                col(0.05f + 0.05f * hp, 0.06f + 0.04f * hp, 0.13f + 0.07f * hp, (0.82f + 0.12f * hp) * a), 10f);

        // Accent fill from left, expanding to right with hover
        if (hp > 0.01f) {
            // The colors fade from accent on the left to clear on the right, and the width grows
            // with hover progress.
            dl.addRectFilledMultiColor(
                    bx, by, bx + bW * hp, by + bH,
                    col(accentR, accentG, accentB, 0.09f * a), col(0, 0, 0, 0),
                    col(0, 0, 0, 0), col(accentR, accentG, accentB, 0.09f * a));
        }

        // Left accent bar — animate height + glow
        float barH = bH * (0.32f + 0.52f * hp);
        // At height 48 the bar is about 15px tall at rest and about 40px at full hover, centered
        // vertically.
        float barY = by + (bH - barH) * 0.5f;
        dl.addRectFilled(bx, barY, bx + 3.2f + hp * 2f, barY + barH,
                col(accentR, accentG, accentB, (0.78f + 0.22f * hp) * a), 2f);
        // Top shimmer line, brighter on hover
        dl.addRectFilledMultiColor(bx + 5, by, bx + bW * 0.55f, by + 1.1f,
                col(accentR, accentG, accentB, (0.38f + 0.28f * hp) * a), col(0, 0, 0, 0),
                col(0, 0, 0, 0), col(accentR, accentG, accentB, (0.38f + 0.28f * hp) * a));

        // FA icon — same style as top bar
        ImGui.pushFont(ImguiLoader.getFontAwesome20());
        ImVec2 iSz = ImGui.calcTextSize(iconStr);
        float iconBright2 = 0.7f + 0.3f * hp;
        MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome20(), 20f, bx + 14, by + (bH - iSz.y) * .5f + (-1f),
                col(Math.min(1f, accentR * iconBright2 + 0.05f), Math.min(1f, accentG * iconBright2 + 0.05f),
                        Math.min(1f, accentB * iconBright2 + 0.05f), a),
                iconStr);
        ImGui.popFont();

        // Label — pri on hover
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        ImVec2 lS = ImGui.calcTextSize(label);
        float tA = (0.72f + 0.28f * hp) * a;
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, bx + 14 + iSz.x + 9, by + (bH - lS.y) * .5f,
                hov ? col(AtlasThemeConfig.textPriR(), AtlasThemeConfig.textPriG(), AtlasThemeConfig.textPriB(), tA)
                        : col(AtlasThemeConfig.textSecR(), AtlasThemeConfig.textSecG(), AtlasThemeConfig.textSecB(), tA),
                label);
        ImGui.popFont();

        // Right chevron arrow
        if (hp > 0.06f) {
            // The chevron slides 3px right and grows to 4.5px as hover completes. It is hidden
            // below 6% progress so it never draws as a dot.
            float cxB = bx + bW - 16 + hp * 3f, cyM = by + bH * .5f, cS = 4.5f * hp;
            int cc = col(accentR, accentG, accentB, hp * 0.80f * a);
            dl.addLine(cxB, cyM - cS, cxB + cS, cyM, cc, 1.6f);
            dl.addLine(cxB + cS, cyM, cxB, cyM + cS, cc, 1.6f);
        }
        return clicked;
    }

    // ── Colored MOTD renderer (handles §-codes and Minecraft long text) ─────

    // Standard MC chat colors (0-F): 16 colors
    private static final float[][] MC_COLORS = {
            { 0.00f, 0.00f, 0.00f }, // 0 black
            { 0.00f, 0.00f, 0.67f }, // 1 dark blue
            { 0.00f, 0.67f, 0.00f }, // 2 dark green
            { 0.00f, 0.67f, 0.67f }, // 3 dark aqua
            { 0.67f, 0.00f, 0.00f }, // 4 dark red
            { 0.67f, 0.00f, 0.67f }, // 5 dark purple
            { 1.00f, 0.67f, 0.00f }, // 6 gold
            { 0.67f, 0.67f, 0.67f }, // 7 gray
            { 0.33f, 0.33f, 0.33f }, // 8 dark gray
            { 0.33f, 0.55f, 1.00f }, // 9 blue
            { 0.33f, 1.00f, 0.33f }, // a green
            { 0.33f, 1.00f, 1.00f }, // b aqua
            { 1.00f, 0.40f, 0.40f }, // c red
            { 1.00f, 0.40f, 1.00f }, // d purple
            { 1.00f, 1.00f, 0.33f }, // e yellow
            { 0.95f, 0.95f, 1.00f }, // f white
    };
    /**
     * Used for text with no color, after a §r reset, and tinted for the "..." marker.
     */
    private static final float[] MOTD_DEFAULT_COLOR = { 0.55f, 0.72f, 0.92f }; // AtlasClient light steel blue
    /** Vanilla MOTD text drawn with the game font, scaled by the GUI scale factor. */
    private void drawVanillaMotd(net.minecraft.class_2561 text,
            int x, int y, int maxW, float alpha) {
        if (text == null)
            return;
        class_332 ctx = currentDrawContext;
        if (ctx == null)
            return;

        // The alpha is clamped to 0..255. Below 4 the text is effectively invisible, so drawing is
        // skipped.
        int a = Math.max(0, Math.min(255, (int) (alpha * 255f)));
        if (a < 4)
            return;

        class_327 tr = Client.mc.field_1772;
        if (tr == null)
            return;

        // maxW is in screen pixels, but the width checks below run in scaled units. For example,
        // maxW=300 at scale 2 gives 150.
        double guiScale = Client.mc.method_22683().method_4495();
        float scale = (float) guiScale;
        // Shrink maxW from screen pixels → scaled units for width metrics
        int smaxW = (int) (maxW / guiScale);

        // Minecraft-style line splitting: split on \n, otherwise wrap by width
        var full = text.getString();
        var line1 = text;
        var line2 = (net.minecraft.class_2561) null;
        // Only the first newline splits. Any later newline stays inside line 2.
        int nlIdx = full.indexOf('\n');
        if (nlIdx >= 0) {
            // Both halves are rebuilt from the plain string, so styles from text are not carried
            // into them.
            line1 = splitTextAt(text, nlIdx, false);
            line2 = splitTextAt(text, nlIdx, true);
        } else if (tr.method_27525(text) > smaxW) {
            // No newline but too long → wrap and draw at most two visual lines
            var parts = tr.method_1728(text, smaxW);
            // An empty wrap result falls through to the single-line draw below.
            if (parts.size() >= 1) {
                int argb = (a << 24) | 0x00FFFFFF;
                ctx.method_51448().pushMatrix();
                ctx.method_51448().scale(scale, scale);
                for (int li = 0; li < Math.min(parts.size(), 2); li++) {
                    // Lines past the second are dropped. Each extra line sits 10 scaled units
                    // lower, which is the font's 9 plus a 1px gap.
                    int sx = (int) (x / guiScale);
                    // Game font line height (9) + 1px gap
                    int sy = (int) (y / guiScale) + li * (9 + 1);
                    ctx.method_35720(tr, parts.get(li), sx, sy, argb);
                }
                ctx.method_51448().popMatrix();
                return;
            }
        }

        int argb = (a << 24) | 0x00FFFFFF;

        // Draw in scaled units under a GUI-scale matrix
        int sx = (int) (x / guiScale);
        // Positions are divided by the GUI scale and then scaled back by the matrix, so the text
        // lands at (x, y) in screen pixels. For example, x=201 at scale 2 gives 100, which draws
        // at 200. Integer truncation can shift it by up to one scale step.
        int sy = (int) (y / guiScale);
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(scale, scale);
        ctx.method_27535(tr, line1, sx, sy, argb);
        if (line2 != null)
            ctx.method_27535(tr, line2, sx, sy + 9 + 1, argb);
        ctx.method_51448().popMatrix();
    }

    /** All of the text before or after a \n in a MutableText. */
    private net.minecraft.class_2561 splitTextAt(net.minecraft.class_2561 text, int nlIdx, boolean after) {
        var full = text.getString();
        if (!after) {
            var part = full.substring(0, nlIdx);
            return net.minecraft.class_2561.method_43470(part);
        } else {
            var part = full.substring(nlIdx + 1);
            return net.minecraft.class_2561.method_43470(part);
        }
    }

    /**
     * Renders styled MOTD text in up to two lines, moving whole segments to line 2
     * when line 1 overflows. Also handles embedded \n by splitting into two explicit lines.
     */
    private void drawMotdText(ImDrawList dl, ImFont font, float fs,
            float x, float y, net.minecraft.class_2561 text, float maxW, float alpha) {
        if (text == null)
            return;

        // The two lists stay parallel: index i of segTexts uses the color at index i of segments,
        // and a "\n" token gets a dummy color.
        java.util.List<float[]> segments = new java.util.ArrayList<>();
        java.util.List<String> segTexts = new java.util.ArrayList<>();
        float[] defaultColor = MOTD_DEFAULT_COLOR;

        // Walk the MutableText tree — each leaf has its own style + text
        text.method_27658((style, str) -> {
            // Empty leaves would add zero-width segments, so they are skipped.
            if (str.isEmpty())
                return java.util.Optional.empty();
            var tc = style.method_10973();
            float r, g, b;
            if (tc != null) {
                int rgb = tc.method_27716();
                r = ((rgb >> 16) & 0xFF) / 255f;
                g = ((rgb >> 8) & 0xFF) / 255f;
                b = (rgb & 0xFF) / 255f;
            } else {
                r = defaultColor[0];
                g = defaultColor[1];
                b = defaultColor[2];
            }
            // Support \n inside a segment — split and add newline token
            String[] parts = str.split("\n", -1);
            for (int pi = 0; pi < parts.length; pi++) {
                if (pi > 0) {
                    segTexts.add("\n");
                    segments.add(new float[] { 0, 0, 0 });
                }
                if (!parts[pi].isEmpty()) {
                    // Segments are drawn in upper case, so widths are always measured on the
                    // upper-cased text.
                    segTexts.add(filterUnsupportedChars(parts[pi]).toUpperCase());
                    segments.add(new float[] { r, g, b });
                }
            }
            return java.util.Optional.empty();
        }, net.minecraft.class_2583.field_24360);

        if (segments.isEmpty())
            return;

        ImGui.pushFont(font);

        // Split segments on \n tokens into 2 explicit lines (never more than 2)
        java.util.List<String> line1segs = new java.util.ArrayList<>();
        java.util.List<float[]> line1cols = new java.util.ArrayList<>();
        java.util.List<String> line2segs = new java.util.ArrayList<>();
        java.util.List<float[]> line2cols = new java.util.ArrayList<>();
        boolean onLine2 = false;
        for (int i = 0; i < segTexts.size(); i++) {
            String seg = segTexts.get(i);
            // Every newline token switches to line 2, so text after a second newline is joined
            // onto line 2 rather than starting a third line.
            if ("\n".equals(seg)) {
                onLine2 = true;
                continue;
            }
            if (onLine2) {
                line2segs.add(seg);
                line2cols.add(segments.get(i));
            } else {
                line1segs.add(seg);
                line1cols.add(segments.get(i));
            }
        }

        // If line 1 is still too long and there is no line 2, move the
        // overflowing segments to line 2
        float line1W = 0;
        for (String s : line1segs)
            line1W += ImGui.calcTextSize(s).x;
        // Once one segment fails to fit, it and every later segment go to line 2, even shorter
        // ones that would fit, so the order is kept. If the first segment alone is wider than
        // maxW, line 1 ends up empty.
        if (line1W > maxW && line2segs.isEmpty()) {
            // Find a split point: accumulate segments until maxW, then go to line 2
            java.util.List<String> w1 = new java.util.ArrayList<>();
            java.util.List<float[]> c1 = new java.util.ArrayList<>();
            java.util.List<String> w2 = new java.util.ArrayList<>();
            java.util.List<float[]> c2 = new java.util.ArrayList<>();
            float cur = 0;
            boolean split = false;
            for (int i = 0; i < line1segs.size(); i++) {
                String seg = line1segs.get(i);
                float[] col = line1cols.get(i);
                float sw = ImGui.calcTextSize(seg).x;
                if (!split && cur + sw <= maxW) {
                    w1.add(seg);
                    c1.add(col);
                    cur += sw;
                } else {
                    split = true;
                    w2.add(seg);
                    c2.add(col);
                }
            }
            line1segs = w1;
            line1cols = c1;
            line2segs = w2;
            line2cols = c2;
        }

        // Lines are spaced at the font size plus 2px. For example, fs=18 puts line 2 at y+20.
        float lineH = fs + 2f;

        drawMotdLine(dl, font, fs, x, y, line1segs, line1cols, maxW, alpha);
        if (!line2segs.isEmpty()) {
            drawMotdLine(dl, font, fs, x, y + lineH, line2segs, line2cols, maxW, alpha);
        }

        ImGui.popFont();
    }

    /** Render one line of colored segments — no word splitting, no horizontal wrap. */
    private void drawMotdLine(ImDrawList dl, ImFont font, float fs,
            float x, float y,
            java.util.List<String> segs, java.util.List<float[]> cols,
            float maxW, float alpha) {
        float cx = x;
        for (int i = 0; i < segs.size(); i++) {
            // Stops once the pen passes the right edge. Line 2 is truncated the same way and never
            // wraps further.
            if (cx >= x + maxW)
                break;
            String seg = segs.get(i);
            float[] c = cols.get(i);
            if (seg.isEmpty())
                continue;

            float segW = ImGui.calcTextSize(seg).x;
            float remaining = (x + maxW) - cx;

            if (segW > remaining) {
                // Last segment — crop to remaining space + ~12px safety for "..."
                String cut = truncateToWidth(font, seg, remaining - 12f);
                if (!cut.isEmpty()) {
                    MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(c[0], c[1], c[2], alpha), cut);
                }
                float dotX = cx + (cut.isEmpty() ? 0 : ImGui.calcTextSize(cut).x);
                MenuColors.addTextWithShadow(dl, font, fs, dotX, y,
                        col(MOTD_DEFAULT_COLOR[0], MOTD_DEFAULT_COLOR[1], MOTD_DEFAULT_COLOR[2], alpha * 0.60f), "...");
                break;
            }

            MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(c[0], c[1], c[2], alpha), seg);
            cx += segW;
        }
    }

    /**
     * §-code string MOTD renderer: draws a single line, truncated with "..."
     * when it does not fit.
     */
    private void drawColoredMotd(ImDrawList dl, ImFont font, float fs,
            float x, float y, String text, float maxW, float alpha) {
        if (text == null || text.isEmpty())
            return;

        // Parse §-codes into (text, r, g, b) segments
        java.util.List<Object[]> segments = new java.util.ArrayList<>();
        // Cloned so this method's running color never aliases the shared default array.
        float[] cur = MOTD_DEFAULT_COLOR.clone();
        char para = '\u00A7';

        int i = 0;
        StringBuilder seg = new StringBuilder();
        while (i < text.length()) {
            char ch = text.charAt(i);
            // A § that is the last char fails this check and is kept as literal text.
            if (ch == para && i + 1 < text.length()) {
                if (seg.length() > 0) {
                    segments.add(new Object[] { seg.toString(), cur[0], cur[1], cur[2] });
                    seg = new StringBuilder();
                }
                // Codes other than 0-9, a-f and r (formatting codes, unknown chars) still end the
                // segment and are skipped, but they leave the color unchanged.
                char code = Character.toLowerCase(text.charAt(i + 1));
                if (code >= '0' && code <= '9') {
                    // Digits map to 0-9 and a-f to 10-15, so MC_COLORS must keep exactly 16
                    // entries in this order.
                    int ci = code - '0';
                    cur = new float[] { MC_COLORS[ci][0], MC_COLORS[ci][1], MC_COLORS[ci][2] };
                } else if (code >= 'a' && code <= 'f') {
                    int ci = (code - 'a') + 10;
                    cur = new float[] { MC_COLORS[ci][0], MC_COLORS[ci][1], MC_COLORS[ci][2] };
                } else if (code == 'r') {
                    cur = MOTD_DEFAULT_COLOR.clone();
                }
                // Always consumes § plus its code char, so the code letter is never drawn.
                i += 2;
            } else {
                seg.append(ch);
                i++;
            }
        }
        if (seg.length() > 0)
            segments.add(new Object[] { seg.toString(), cur[0], cur[1], cur[2] });

        ImGui.pushFont(font);

        // Draw segments left to right on one line (no word wrap)
        float cx = x;
        for (int s = 0; s < segments.size(); s++) {
            Object[] p = segments.get(s);
            String segText = (String) p[0];
            float r = (Float) p[1], g = (Float) p[2], b = (Float) p[3];
            if (segText.isEmpty())
                continue;

            float segW = ImGui.calcTextSize(segText).x;
            float remaining = (x + maxW) - cx;

            if (segW > remaining) {
                // Last segment — crop to remaining space + ~14px safety for "..."
                String cut = truncateToWidth(font, segText, remaining - 14f);
                if (!cut.isEmpty()) {
                    MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(r, g, b, alpha), cut);
                }
                float dotX = cx + (cut.isEmpty() ? 0 : ImGui.calcTextSize(cut).x);
                MenuColors.addTextWithShadow(dl, font, fs, dotX, y,
                        col(MOTD_DEFAULT_COLOR[0], MOTD_DEFAULT_COLOR[1], MOTD_DEFAULT_COLOR[2], alpha * 0.65f), "...");
                break;
            }

            MenuColors.addTextWithShadow(dl, font, fs, cx, y, col(r, g, b, alpha), segText);
            cx += segW;
        }

        ImGui.popFont();
    }

    /** Trim string so it fits in maxW pixels. */
    private static String truncateToWidth(ImFont font, String text, float maxW) {
        // Measures with whatever font is currently pushed, so callers must already be inside
        // pushFont. A non-positive width or an empty string gives "", and the caller then draws
        // only the "...".
        if (maxW <= 0 || text.isEmpty())
            return "";
        float w = ImGui.calcTextSize(text).x;
        if (w <= maxW)
            return text;
        int lo = 0, hi = text.length();
        // Binary search for the longest prefix that fits. The invariant is that the prefix of
        // length lo always fits, and hi only drops below a length that does not fit. For example,
        // with 8 chars where 5 fit: mid=4 fits (lo=4), mid=6 fails (hi=5), mid=5 fits (lo=5), and
        // the loop stops.
        while (lo < hi) {
            // Rounding mid up keeps lo=mid from looping forever when hi is lo+1.
            int mid = (lo + hi + 1) / 2;
            if (ImGui.calcTextSize(text.substring(0, mid)).x <= maxW)
                lo = mid;
            else
                hi = mid - 1;
        }
        return text.substring(0, lo);
    }

    /**
     * Pushes the font itself, so the result does not depend on which font the caller has active.
     */
    private static float measureText(ImFont font, String text) {
        ImGui.pushFont(font);
        float w = ImGui.calcTextSize(text).x;
        ImGui.popFont();
        return w;
    }

    private void drawColoredMotdTwoLine(ImDrawList dl, ImFont font, float fs,
            float x, float y, String text, float maxW, float alpha) {
        if (text == null || text.isEmpty())
            return;

        // A limit of 2 splits only at the first newline. Any later newlines stay in line 2.
        String[] rawLines = text.split("\\n", 2);
        String line1Text = rawLines[0].trim();
        String line2Text = rawLines.length > 1 ? rawLines[1].trim() : "";

        ImGui.pushFont(font);

        // Try rendering line 1 (handles §-codes)
        drawColoredLine(dl, font, fs, x, y, line1Text, maxW, alpha);

        // If line 2 has text, render it directly
        if (!line2Text.isEmpty()) {
            drawColoredLine(dl, font, fs, x, y + fs + 2, line2Text, maxW, alpha);
        } else {
            // No line 2: check if line 1 is too long.
            float line1Width = measureTextWithColors(font, line1Text);
            if (line1Width > maxW) {
                // Must fit on 2 lines: split word-safe
                String[] words = line1Text.split(" ");
                StringBuilder sb1 = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                float currentW = 0;
                boolean split = false;

                for (String word : words) {
                    float wordW = ImGui.calcTextSize(word + " ").x;
                    // Uses a strict < and appends the trailing space, so a word that exactly fills
                    // maxW goes to line 2. After the first miss, all remaining words go to line 2.
                    if (!split && currentW + wordW < maxW) {
                        sb1.append(word).append(" ");
                        currentW += wordW;
                    } else {
                        split = true;
                        sb2.append(word).append(" ");
                    }
                }

                // Only redraw if we actually have a line 2 now
                if (sb2.length() > 0) {
                    // Redrawn only when the split really produced a second line.
                    drawColoredLine(dl, font, fs, x, y, sb1.toString().trim(), maxW, alpha);
                    drawColoredLine(dl, font, fs, x, y + fs + 2, sb2.toString().trim(), maxW, alpha);
                }
            }
        }

        ImGui.popFont();
    }

}
