package me.teldaren.atlasclient.menu;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import java.util.Random;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuBackgroundManager;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.utils.Lang;
import net.minecraft.class_642;

/**
 * Overlay drawn over the multiplayer screen: background, grain, particles, orbs,
 * header, list panel, timeline, ping indicator and scroll hint.
 */
public class MultiplayerOverlay implements Renderable {

    private long openTime = 0;
    private int scrollOff = 0;

    /**
     * Even when another menu hides the background image, the tint and gradients below are still
     * drawn. MenuBackgroundManager is only ticked when it is drawn.
     */
    private void drawBlurOverlay(ImDrawList dl, float sw, float sh, float a) {
        // Diğer menüler açıkken arka planı çizme
        boolean otherMenuOpen = FirstMenu.getInstance().isVisible
            || ModMenu.getInstance().isVisible
            || SideMenu.getInstance().isVisible
            || RTCPanel.getInstance().isVisible
            || SocialMenu.getInstance().isVisible
            || AccountSwitcherPanel.isOpen();
        var _gsBg2 = Client.modManager() != null
            ? Client.modManager().getMod(GeneralSettings.class) : null;
        if (!otherMenuOpen && _gsBg2 != null && _gsBg2.bgShowOnMultiplayer.isEnabled()) {
            MenuBackgroundManager.tick();
            MenuBackgroundManager.drawBackground(dl, 0, 0, sw, sh, a, 0f);
        }
        // The layers are drawn in order: optional background, dark tint, ten tinted washes, then
        // the edge gradients. Each one blends over the previous.
        dl.addRectFilled(0, 0, sw, sh, MenuColors.overlayBg(0.88f * a));
        float[] alphas = {0.04f,0.035f,0.030f,0.028f,0.025f,0.022f,0.020f,0.018f,0.015f,0.012f};
        float bB = me.teldaren.atlasclient.gui.AtlasThemeConfig.bgB();
        float[] blues  = {bB*0.86f,bB*0.72f,bB*0.64f,bB*0.57f,bB*0.50f,
                          bB*0.43f,bB*0.36f,bB*0.36f,bB*0.29f,bB*0.22f};
        // bR/bG = tema arka plan rengi * 0.25 — arka planın çok koyu hali
        float bR = me.teldaren.atlasclient.gui.AtlasThemeConfig.bgR() * 0.25f;
        float bG = me.teldaren.atlasclient.gui.AtlasThemeConfig.bgG() * 0.25f;
        // The ten washes add up to roughly 0.25 * a of tinted blue.
        for (int k = 0; k < alphas.length; k++)
            dl.addRectFilled(0, 0, sw, sh, MenuColors.col(bR, bG, blues[k], alphas[k] * a));
        dl.addRectFilledMultiColor(0, sh*0.25f, sw, sh,
                MenuColors.col(bR,bG,bB*0.43f,0), MenuColors.col(bR,bG,bB*0.43f,0),
                MenuColors.col(bR,bG,bB*0.57f,0.94f*a), MenuColors.col(bR,bG,bB*0.57f,0.94f*a));
        dl.addRectFilledMultiColor(0, 0, sw, sh*0.38f,
                MenuColors.col(bR,bG,bB*0.43f,0.80f*a), MenuColors.col(bR,bG,bB*0.43f,0.80f*a),
                MenuColors.col(0,0,0,0), MenuColors.col(0,0,0,0));
        dl.addRectFilledMultiColor(0, 0, sw*0.24f, sh,
                MenuColors.col(bR,bG,bB*0.43f,0.82f*a), MenuColors.col(0,0,0,0),
                MenuColors.col(0,0,0,0), MenuColors.col(bR,bG,bB*0.43f,0.82f*a));
        dl.addRectFilledMultiColor(sw*0.76f, 0, sw, sh,
                MenuColors.col(0,0,0,0), MenuColors.col(bR,bG,bB*0.43f,0.82f*a),
                MenuColors.col(bR,bG,bB*0.43f,0.82f*a), MenuColors.col(0,0,0,0));
    }

    // ── Film grain — hesaplanmış, titremez ──

    private final float[] grainX = new float[100];
    private final float[] grainY = new float[100];
    private final float[] grainA = new float[100];
    private final float[] grainS = new float[100];
    private boolean grainInit = false;

    private void initGrain(float sw, float sh) {
        // The fixed seed reproduces the same grain layout on every init. Positions are scaled to
        // sw/sh at that moment and stay put until re-initialised.
        Random r = new Random(10951252L);
        for (int i = 0; i < 100; i++) {
            grainX[i] = r.nextFloat() * sw;
            grainY[i] = r.nextFloat() * sh;
            grainA[i] = 0.014f + r.nextFloat() * 0.028f;
            grainS[i] = 0.5f + r.nextFloat() * 1.0f;
        }
        grainInit = true;
    }

    private void drawGrain(ImDrawList dl, float[] gc, float gA) {
        // Per-speck alpha peaks at 0.042 * 0.5 = 0.021 times gA.
        float a = gA * 0.50f;
        for (int i = 0; i < 100; i++)
            dl.addRectFilled(
                grainX[i], grainY[i],
                grainX[i] + grainS[i], grainY[i] + grainS[i],
                col(0.55f + gc[0] * 0.20f, 0.60f + gc[1] * 0.20f, 0.75f + gc[2] * 0.10f, grainA[i] * a));
    }

    // ── Floating particles — dönen baklavalar ──

    private final float[] px  = new float[28];
    private final float[] py  = new float[28];
    private final float[] pvy = new float[28];
    private final float[] pr  = new float[28];
    private final float[] pa  = new float[28];
    private final float[] ppx = new float[28]; // phase x
    private final float[] prot = new float[28]; // rotation
    private boolean particlesInit = false;

    private void initParticles(float sw, float sh) {
        Random r = new Random(10951253L);
        for (int i = 0; i < 28; i++) {
            px[i]  = r.nextFloat() * sw;
            py[i]  = r.nextFloat() * sh;
            pvy[i] = 8.0f + r.nextFloat() * 16.0f;
            pr[i]  = 1.4f + r.nextFloat() * 2.4f;
            pa[i]  = 0.07f + r.nextFloat() * 0.16f;
            ppx[i] = r.nextFloat() * (float)(Math.PI * 2);
            prot[i] = r.nextFloat() * (float)(Math.PI * 2);
        }
        particlesInit = true;
    }

    private void tickParticles(float dt, float sw, float sh) {
        for (int i = 0; i < 28; i++) {
            py[i] -= pvy[i] * dt;
            prot[i] += dt * 0.55f;
            // A particle that rises past -8 re-enters just below the screen. Its new x comes from
            // unseeded Math.random, so after the first wrap positions no longer repeat between
            // runs.
            if (py[i] < -8) { py[i] = sh + 6; px[i] = (float)(Math.random() * sw); }
        }
    }

    private void drawParticles(ImDrawList dl, float[] gc, float gA, long now, float sh) {
        float partA = Math.min(1f, gA * 1.40f);
        for (int i = 0; i < 28; i++) {
            // Horizontal sway of ±20 px around the stored x. The stored px itself never changes
            // outside the wrap.
            float cx = px[i] + (float)(Math.sin(now * 0.0005 + ppx[i]) * 20.0);
            float cy = py[i];
            // Ekranın alt yarısında soluk
            float yFade = Math.max(0, Math.min(1f, cy / sh * 2f));
            float al = pa[i] * partA * (1f - yFade * 0.5f);
            if (al < 0.01f) continue;
            float sz  = pr[i];
            float cosR = (float)Math.cos(prot[i]);
            float sinR = (float)Math.sin(prot[i]);
            int pc = col(Math.min(1f, gc[0]*0.6f + 0.4f), Math.min(1f, gc[1]*0.5f + 0.4f),
                         Math.min(1f, gc[2]*0.4f + 0.6f), al);
            // Dönen baklava: 4 köşe
            dl.addTriangleFilled(
                cx - sinR*sz, cy + cosR*sz,
                cx + cosR*sz, cy + sinR*sz,
                cx + sinR*sz, cy - cosR*sz, pc);
            dl.addTriangleFilled(
                cx + sinR*sz, cy - cosR*sz,
                cx - cosR*sz, cy - sinR*sz,
                cx - sinR*sz, cy + cosR*sz, pc);
        }
    }

    // ── Köşe çubuklar [ ] — nabız atıyor ─────────────

    private void drawCornerBrackets(ImDrawList dl, float sw, float sh, float[] gc, long now, float gA) {
        // The corner brackets, header, panel, timeline and underline each start at a different
        // offset from openTime, which staggers their entrances.
        float bA = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 80, 580)) * gA;
        if (bA < 0.01f) return;

        // Yavaş nabız — köşeler hafifçe parlıyor söner
        float pulse = (float)(0.7 + 0.3 * Math.sin(now * 0.0018));
        // pulse spans 0.4–1.0, so line alpha varies between 0.60 and 0.75 of bA.
        float lA = (0.50f + 0.25f * pulse) * bA;
        float dA = (0.75f + 0.20f * pulse) * bA;

        float m = 28f, len = 65f, w = 1.4f;
        // Sol üst, sağ üst, sol alt, sağ alt
        drawBracket(dl, gc, m,      m,      len,  1,  1,  lA, dA, w);
        // The dx/dy signs point both arms inward from each corner.
        drawBracket(dl, gc, sw - m, m,      len, -1,  1,  lA, dA, w);
        drawBracket(dl, gc, m,      sh - m, len,  1, -1,  lA, dA, w);
        drawBracket(dl, gc, sw - m, sh - m, len, -1, -1,  lA, dA, w);
    }

    private void drawBracket(ImDrawList dl, float[] gc, float x, float y,
                              float len, float dx, float dy, float lA, float dA, float w) {
        int lc = col(gc[0], gc[1], gc[2], lA);
        // Nokta
        dl.addCircleFilled(x, y, 3.0f, col(gc[0], gc[1], gc[2], dA));
        // Yatay çubuk
        dl.addLine(x, y, x + len * dx, y, lc, w);
        // Dikey çubuk
        dl.addLine(x, y, x, y + len * dy, lc, w);
        // Uç noktalar
        dl.addCircleFilled(x + len * dx, y, 1.4f, col(gc[0], gc[1], gc[2], lA * 0.60f));
        dl.addCircleFilled(x,            y + len * dy, 1.4f, col(gc[0], gc[1], gc[2], lA * 0.60f));
    }

    // ── Nebula orb'ları — hesaplanmış, titremez ──

    private final float[] orbX  = new float[3];
    private final float[] orbY  = new float[3];
    private final float[] orbR  = new float[3];
    private final float[] orbPh = new float[3]; // phase
    private final float[] orbSp = new float[3]; // speed
    private boolean orbsInit = false;

    private void initOrbs(float sw, float sh) {
        Random r = new Random(10951251L);
        float[] bx = {0.20f, 0.80f, 0.50f};
        float[] by = {0.25f, 0.70f, 0.50f};
        for (int i = 0; i < 3; i++) {
            orbX[i]  = sw * bx[i];
            orbY[i]  = sh * by[i];
            // Base radius is 16–28% of sw. The outer ring uses 2.2x this, up to about 62% of sw.
            orbR[i]  = sw * (0.16f + r.nextFloat() * 0.12f);
            orbPh[i] = r.nextFloat() * (float)(Math.PI * 2);
            orbSp[i] = 0.00022f + r.nextFloat() * 0.00015f;
        }
        orbsInit = true;
    }

    private void drawOrbs(ImDrawList dl, float sw, float sh, float[] gc, long now, float gA) {
        float[][] colors = {
            {gc[0], gc[1], gc[2]},
            {gc[0]*0.3f, gc[1]*0.4f, gc[2]*0.9f},
            {0.05f, gc[1]*0.2f, gc[2]*0.7f}
        };
        float[] alphas = {0.022f, 0.016f, 0.010f, 0.006f};
        float[] rMuls  = {1.0f, 1.4f, 1.8f, 2.2f};
        for (int i = 0; i < 3; i++) {
            // Drift of ±5% of sw and ±4% of sh. The y term runs at 0.7x speed, so the path does
            // not close into a circle.
            float ox = orbX[i] + (float)(Math.sin(now * orbSp[i] + orbPh[i]) * sw * 0.05f);
            float oy = orbY[i] + (float)(Math.cos(now * orbSp[i] * 0.7f + orbPh[i]) * sh * 0.04f);
            // Channels are capped at 1 before red and green are halved for the fill.
            float cr = Math.min(1f, colors[i][0]);
            float cg = Math.min(1f, colors[i][1]);
            float cb = Math.min(1f, colors[i][2]);
            for (int k = 0; k < 4; k++) {
                dl.addCircleFilled(ox, oy, orbR[i] * rMuls[k],
                        col(cr * 0.5f, cg * 0.5f, cb, alphas[k] * gA), 24);
            }
        }
    }

    // ── Başlık ────────────────────────────────────────────────────────────────

    private void drawHeader(ImDrawList dl, float sw, float headY, float[] gc, long now, float gA) {
        float lA = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 60, 480)) * gA;
        if (lA < 0.01f) return;

        // The title slides down from 28 px above headY as lA rises from 0 to 1.
        float lY = headY + (1f - lA) * -28f;
        float pulse = (float)(0.5 + 0.5 * Math.sin(now * 0.002));

        String title = Lang.t("menu.multiplayer");
        ImGui.pushFont(ImguiLoader.getMonoFont48());
        ImVec2 tS = ImGui.calcTextSize(title);
        // Measured with the 48 font pushed so centring matches the size later drawn.
        float lx = (sw - tS.x) * 0.5f;
        ImGui.popFont();

        // Glow — çok katmanlı
        for (int g = 4; g >= 1; g--) {
            // Layers run outermost first, with alpha divided by g, so the widest layer is faintest
            // and inner ones stack on top.
            float sp = tS.x * (0.25f + g * 0.20f);
            dl.addRectFilled(lx - sp * 0.3f, lY - g * 8, lx + tS.x + sp * 0.3f, lY + tS.y + g * 8,
                    col(gc[0]*0.4f, gc[1]*0.5f, gc[2], (0.055f + pulse*0.035f) / g * lA), 7f * g);
        }

        // Arka plan pill
        dl.addRectFilled(lx - 28, lY - 12, lx + tS.x + 28, lY + tS.y + 12,
                col(0.01f, 0.02f, 0.08f, 0.68f * lA), 12f);
        dl.addRect(lx - 28, lY - 12, lx + tS.x + 28, lY + tS.y + 12,
                col(gc[0], gc[1], gc[2], 0.10f * lA), 12f, 0, 1f);

        // Chromatic aberration + ana metin
        ImGui.pushFont(ImguiLoader.getMonoFont48());
        float caOff = 2.2f;
        // The red and blue copies sit 2.2 px either side and are drawn before the main text, so it
        // covers them.
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont48(), 48f, lx - caOff, lY, col(1f, 0.1f, 0.1f, 0.16f * lA), title);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont48(), 48f, lx + caOff, lY, col(0.1f, 0.3f, 1f, 0.16f * lA), title);
        // Ana metin rengi — accent'tan açılmış
        float br = Math.min(1f, gc[0] * 1.20f + 0.12f + pulse * 0.07f);
        float bg = Math.min(1f, gc[1] * 1.20f + 0.12f + pulse * 0.07f);
        float bb = Math.min(1f, gc[2] * 1.00f + 0.15f + pulse * 0.09f);
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont48(), 48f, lx, lY, col(br, bg, bb, lA), title);
        ImGui.popFont();

        // Altı çizgi
        float lineY = lY + tS.y + 12f;
        float lProg = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 160, 360));
        float hlw = tS.x * 0.48f * lProg;
        dl.addLine(sw*0.5f - hlw, lineY, sw*0.5f + hlw, lineY,
                col(gc[0], gc[1], gc[2], (0.65f + pulse*0.20f) * lA), 1.6f);
        if (lProg > 0.8f) {
            // The end dots fade in over the last 20% of the underline; at lProg 0.9 they are at
            // half alpha.
            float dA2 = Math.min(1f, (lProg - 0.8f) / 0.2f) * lA;
            dl.addCircleFilled(sw*0.5f - hlw, lineY, 3.0f, col(gc[0], gc[1], gc[2], dA2));
            dl.addCircleFilled(sw*0.5f + hlw, lineY, 3.0f, col(gc[0], gc[1], gc[2], dA2));
        }
    }

    // ── Sol liste paneli ──────────────────────────────────────────────────────

    private void drawListPanel(ImDrawList dl, float lx, float ly, float availH, float gA) {
        float pA = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 120, 450)) * gA;
        if (pA < 0.01f) return;
        float pad = 14f;
        // The panel has a fixed 520 width plus padding on each side, independent of screen width.
        float x1 = lx - pad, y1 = ly - pad, x2 = lx + 520f + pad, y2 = ly + availH + pad;
        float r = 16f;
        dl.addRectFilled(x1, y1, x2, y2, col(0.04f, 0.06f, 0.12f, 0.70f * pA), r);
        // İç üst vurgu
        dl.addRectFilledMultiColor(x1+2, y1+2, x2-2, y1+(y2-y1)*0.35f,
                col(0.20f,0.28f,0.55f,0.09f*pA), col(0.20f,0.28f,0.55f,0.09f*pA),
                col(0,0,0,0), col(0,0,0,0));
        dl.addRect(x1, y1, x2, y2, col(0.28f, 0.38f, 0.68f, 0.18f * pA), r, 0, 1f);
        // Üst parlak çizgi
        dl.addRectFilledMultiColor(x1+r, y1, x2-r, y1+1.4f,
                col(0,0,0,0), col(0,0,0,0), col(0.50f,0.60f,0.90f,0.42f*pA), col(0.50f,0.60f,0.90f,0.42f*pA));
        // This repeats the same strip with its vertical fade reversed, so the two overlaps even
        // out the line.
        dl.addRectFilledMultiColor(x1+r, y1, x2-r, y1+1.4f,
                col(0.50f,0.60f,0.90f,0.42f*pA), col(0.50f,0.60f,0.90f,0.42f*pA), col(0,0,0,0), col(0,0,0,0));
    }

    // ── Scroll zaman çizgisi — modern scrollbar ──────────────────────────────

    private void drawTimeline(ImDrawList dl, float lx, float ly, int count, int scrollOff, int maxVisible, float[] gc, float gA) {
        float tlA = (float)ModernAnimation.easeOutExpo(ModernAnimation.getProgress(openTime + 120 + 80, 520)) * gA;
        if (tlA < 0.01f || count <= 0) return;

        // Dikey scrollbar modern stili
        float tlX = lx - 30f;
        // Only rows from scrollOff onward can be visible. Example: count 10, scrollOff 7,
        // maxVisible 5 gives shown 3 and tlH = 3 * 103 - 8 = 301.
        int shown = Math.min(maxVisible, count - scrollOff);
        float tlH = shown * (79f + 24f) - 8f;

        // Track
        dl.addRectFilled(tlX - 1f, ly, tlX + 3f, ly + tlH,
                col(0.1f, 0.15f, 0.3f, 0.4f * tlA), 3f);
        // Thumb
        float thumbH = (float)shown / count * tlH;
        float thumbY = ly + (float)scrollOff / count * tlH;
        dl.addRectFilled(tlX, thumbY, tlX + 2f, thumbY + thumbH,
                col(gc[0], gc[1], gc[2], 0.70f * tlA), 2f);
    }

    // ── Ping göstergesi — 4 çubuk, ping'e göre dolu ve renkli ────────────────

    private void drawPingIndicator(ImDrawList dl, class_642 info, float x, float y, float alpha) {
        int bars = 4;
        float barW = 4f, barGap = 3f, maxH = 16f;
        // Right-aligns the bars so the last one ends exactly at x: 4 * 4 + 3 * 3 = 25, so startX =
        // x - 25.
        float startX = x - bars * barW - (bars - 1) * barGap;
        int filledBars;
        float[] bc;
        // A null info or a negative field_3758 leaves every bar unfilled and grey. Otherwise
        // thresholds 50, 150 and 300 give 4, 3, 2 or 1 filled bars.
        if (info != null && info.field_3758 >= 0L) {
            if      (info.field_3758 < 50L)  { filledBars = 4; bc = new float[]{0.30f, 0.90f, 0.40f}; }
            else if (info.field_3758 < 150L) { filledBars = 3; bc = new float[]{0.90f, 0.80f, 0.20f}; }
            else if (info.field_3758 < 300L) { filledBars = 2; bc = new float[]{0.90f, 0.50f, 0.10f}; }
            else                             { filledBars = 1; bc = new float[]{0.90f, 0.20f, 0.20f}; }
        } else {
            filledBars = 0;
            bc = new float[]{0.50f, 0.50f, 0.50f};
        }
        for (int b = 0; b < bars; b++) {
            float bx = startX + b * (barW + barGap);
            // Heights grow linearly from 35% to full. With maxH 16 this gives about 5.6, 9.1, 12.5
            // and 16.
            float bh = maxH * (0.35f + 0.65f * b / (bars - 1));
            float by = y - bh * 0.50f;
            boolean filled = b < filledBars;
            float[] c = filled ? bc : new float[]{0.30f, 0.35f, 0.50f};
            dl.addRectFilled(bx, by, bx + barW, by + bh,
                    col(c[0], c[1], c[2], (filled ? 0.90f : 0.22f) * alpha), 1.5f);
        }
    }

    // ── "Daha Fazla Sunucu" butonu + aşağı ok ─────

    private void drawScrollHint(ImDrawList dl, float lx, float ly, int total,
                                  int scrollOff, int maxV, float[] gc, float gA) {
        // The hint stays hidden until the overlay is at least 30% faded in.
        if (gA < 0.30f) return;
        int rem = total - scrollOff - maxV;
        if (rem <= 0) return;

        // "Daha Fazla Sunucu" büyük tıklanabilir buton
        float btnW = 140f, btnH = 28f;
        // 260 is half of the panel's 520 width, which centres the button on the list.
        float cx   = lx + 260f;   // ortalanmış
        float bx   = cx - btnW*0.5f;
        float by   = ly + 4f;

        boolean hov = ImGui.isMouseHoveringRect(bx, by, bx+btnW, by+btnH);
        float  hf   = hov ? 1f : 0f;

        // invisibleButton places its hit area at the current cursor, so the cursor must move to
        // the pill first. The pushed ID keeps the "##" label from colliding with other unnamed
        // buttons.
        ImGui.setCursorScreenPos(bx, by);
        ImGui.pushID("scroll_down_btn");
        boolean clicked = ImGui.invisibleButton("##", btnW, btnH);
        ImGui.popID();
        if (clicked) {
            // The parameter scrollOff shadows the field, so the click reads the passed value but
            // writes the field. Since rem > 0 here, scrollOff + 1 never exceeds total - maxV, and
            // the min only guards that ceiling.
            this.scrollOff = Math.min(total - maxV, scrollOff + 1);
        }

        // Arka plan pill
        dl.addRectFilled(bx, by, bx+btnW, by+btnH,
            col(0.03f+gc[0]*0.15f, 0.04f+gc[1]*0.15f, 0.08f+gc[2]*0.20f,
                (0.75f+0.20f*hf)*gA), 14f);
        dl.addRect(bx, by, bx+btnW, by+btnH,
            col(gc[0],gc[1],gc[2], (0.22f+0.28f*hf)*gA), 14f,0,1f);

        // Aşağı ok (ImDrawList üçgen)
        float sz = 5f, arrowCx = bx+18f, arrowCy = by+btnH*0.5f;
        dl.addTriangleFilled(
            arrowCx-sz, arrowCy-sz*0.6f,
            arrowCx+sz, arrowCy-sz*0.6f,
            arrowCx,    arrowCy+sz*0.7f,
            col(gc[0],gc[1],gc[2],(0.75f+0.25f*hf)*gA));

        // Buton metni
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        String t = Lang.t("menu.more_servers", rem);
        ImVec2 ts = ImGui.calcTextSize(t);
        // The text is centred in the area right of the arrow, which starts 30 px into the button.
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 18f, bx+30f+(btnW-30f-ts.x)*0.5f, by+(btnH-ts.y)*0.5f,
            col(hov?0.90f:0.55f, hov?0.95f:0.65f, 1f,(0.82f+0.18f*hf)*gA), t);
        ImGui.popFont();
    }
}
