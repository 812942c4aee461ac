/*
 * Draws a panel showing the local player's four armor slots, each with an optional item icon, a
 * durability bar and a durability number or percent, laid out as a column or a row. Almost every
 * layout and color choice is read again on each frame from the ArmorMod singleton through small
 * getters, and each getter has its own fallback for when that singleton is null. render first
 * works out the panel size from those settings and calls setSize. It then draws the panel and
 * places each slot at an offset from the element's position. Items at low durability blink using
 * the shared blink fields.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.mod.mods.ArmorMod;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Zırh HUD'u — ayarlar ArmorMod üzerinden okunur.
 *
 * Pozisyon   : AbstractHudElement base (xPct/yPct)
 * Config key : armor_hud
 */
public class ArmorHud extends AbstractHudElement {

    // ── Sabitler (scale=1.0'da) ──────────────────────────────────────────────
    private static final int PAD      = 7;
    /**
     * Sizes in pixels at scale 1.0; each use goes through s() so it follows the current scale.
     */
    private static final int ICON_SZ  = 16;
    private static final int BAR_H    = 4;
    private static final int BAR_GAP  = 3;
    private static final int TEXT_H   = 11;

    /**
     * render reads indexes 0 to 3, so both order arrays must hold exactly four slots.
     */
    private static final class_1304[] HEAD_FIRST = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };
    /**
     * Same four slots as HEAD_FIRST in reverse order.
     */
    private static final class_1304[] FEET_FIRST = {
            class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169
    };

    // ── Durum ────────────────────────────────────────────────────────────────
    private long    lastBlink = 0L;
    /**
     * Shared by every slot: the first blinkVisible call after 400 ms resets lastBlink, so later
     * calls in the same frame return the same phase and all low slots blink together.
     */
    private boolean blinkOn   = true;

    public ArmorHud() {
        super(
                "armor_hud",
                Lang.t("hud.armor"),
                class_2960.method_60655("atlas-client", "icon.png"),
                1
        );
        // The unscaled size used before the first render; render replaces it with the measured
        // panel size.
        setBaseSize(120, 100);
    }

    @Override
    public void init() {
        super.init();
        setSize(120, 100);
        // İlk kurulumda sağ üst köşe
        if (!config.hasKey("xPct")) {
            // Only runs when no saved position exists: the panel goes 12 px from the right and top
            // edges using its scaled width. For example, a width of 854 at scale 1 gives x = 854 -
            // 120 - 12 = 722. The config is saved at once, so later inits keep whatever position
            // the user chooses.
            setPosition(mc.method_22683().method_4486() - s(120) - 12, 12);
            HudConfigManager.saveConfig(this);
        }
    }

    // ── ArmorMod Erişimi ─────────────────────────────────────────────────────

    private ArmorMod m() { return ArmorMod.INSTANCE; }

    /**
     * Mevcut ölçek çarpanı.
     */
    private float sc() {
        // ArmorMod'a bağlanmışsa onun scale'i, yoksa element scale'i
        ArmorMod m = m();
        // Clamps the ArmorMod scale to 0.5..3.0, so a setting of 4.0 gives 3.0. Without ArmorMod
        // the element's own scale is used unclamped.
        return m != null ? (float) Math.max(0.5, Math.min(3.0, m.scale.getValue())) : getScale();
    }

    /**
     * Rounds and never returns less than 1, so thin parts stay visible: BAR_H 4 at scale 0.5 gives
     * 2, and a base of 1 at 0.3 still gives 1.
     */
    private int s(int base) { return Math.max(1, Math.round(base * sc())); }

    // ── Ayar Okuyucular ──────────────────────────────────────────────────────

    private boolean isHoriz()        { ArmorMod m = m(); return m != null && m.direction.is("mode.armor.horizontal"); }
    /**
     * Without ArmorMod, layout is vertical and order is head-first, percent text is off, and the
     * other toggles are on.
     */
    private boolean isFeetFirst()    { ArmorMod m = m(); return m != null && m.slotOrder.is("mode.feet_to_head"); }
    private boolean showIcon()       { ArmorMod m = m(); return m == null || m.showIcon.isEnabled(); }
    private boolean showDurBar()     { ArmorMod m = m(); return m == null || m.showDurabilityBar.isEnabled(); }
    private boolean showDurText()    { ArmorMod m = m(); return m == null || m.showDurability.isEnabled(); }
    private boolean showDurPct()     { ArmorMod m = m(); return m != null && m.showDurPercent.isEnabled(); }
    private boolean showEmpty()      { ArmorMod m = m(); return m == null || m.showEmptySlot.isEnabled(); }
    private boolean hasShadow()      { ArmorMod m = m(); return m == null || m.textShadow.isEnabled(); }

    private int iconSzPx() {
        ArmorMod m = m();
        // Falls back to 16 px without ArmorMod, then applies the scale and keeps at least 1 px.
        int raw = m != null ? (int) m.iconSize.getValue() : ICON_SZ;
        return Math.max(1, Math.round(raw * sc()));
    }

    private int slotGapPx() {
        ArmorMod m = m();
        int raw = m != null ? (int) m.slotSpacing.getValue() : 4;
        // Unlike s(), this floors at 0, so a spacing of 0 puts slots edge to edge.
        return Math.max(0, Math.round(raw * sc()));
    }

    // ── Renk Sistemi ─────────────────────────────────────────────────────────

    private int durColor(float ratio) {
        ArmorMod m = m();
        if (m == null) return autoColor(ratio);
        // RGB mode cycles through hues over time, custom mode uses one fixed color, and any other
        // mode picks a color from the durability ratio.
        String cm = m.colorMode.getMode();
        if (cm.equals("RGB"))           return rgbColor();
        if (m.colorMode.is("mode.custom")) return fromCS(m.customColor);
        return autoColor(ratio);
    }

    private int autoColor(float ratio) {
        ArmorMod m = m();
        // A ratio above 0.60 uses the good color and above 0.25 the mid color. So 0.60 itself is
        // mid and 0.25 is bad.
        if (ratio > 0.60f) return m != null ? fromCS(m.durGoodColor)  : col(0.25f, 0.90f, 0.45f, 1f);
        if (ratio > 0.25f) return m != null ? fromCS(m.durMidColor)   : col(1.00f, 0.85f, 0.20f, 1f);
        return                    m != null ? fromCS(m.durBadColor)   : col(1.00f, 0.28f, 0.28f, 1f);
    }

    private int  fromCS(ColorSetting cs) {
        float[] f = cs.getColor().getFloatColorWAlpha();
        return col(f[0], f[1], f[2], f[3]);
    }
    /**
     * The RGB comes from bgColor, but the alpha comes from the separate bgOpacity value rather
     * than the color's own alpha.
     */
    private int  bgCol()     { ArmorMod m = m(); if (m == null) return col(0.05f,0.06f,0.12f,0.88f); float[] f = m.bgColor.getColor().getFloatColorWAlpha(); return col(f[0],f[1],f[2],(float)m.bgOpacity.getValue()); }
    private int  accentCol() { ArmorMod m = m(); return m != null ? fromCS(m.accentColor) : col(0.42f,0.64f,1.0f,1f); }
    private int  borderCol() { ArmorMod m = m(); return m != null ? fromCS(m.borderColor) : col(0.22f,0.28f,0.45f,0.80f); }
    private int  textCol()   { ArmorMod m = m(); return m != null ? fromCS(m.textColor)   : col(0.90f,0.92f,1f,1f); }
    private boolean wantBorder() { ArmorMod m = m(); return m == null || m.showBorderSetting.isEnabled(); }

    private int rgbColor() {
        // The hue makes one full cycle every 3000 ms. The integer part of hue*6 picks one of six
        // sectors and f is the fraction within it. For example, 750 ms gives hue 0.25, sector 1, f
        // 0.5, which is r 0.5, g 1, b 0.
        float hue = (System.currentTimeMillis() % 3000) / 3000f;
        int h = (int)(hue * 6); float f = hue*6-h, q = 1-f;
        float r,g,b;
        switch (h%6) {
            case 0->{r=1;g=f;b=0;} case 1->{r=q;g=1;b=0;}
            case 2->{r=0;g=1;b=f;} case 3->{r=0;g=q;b=1;}
            case 4->{r=f;g=0;b=1;} default->{r=1;g=0;b=q;}
        }
        return col(r,g,b,1f);
    }

    // ── Düşük Dayanıklılık Uyarısı ───────────────────────────────────────────

    private boolean isLowDur(float ratio) {
        ArmorMod m = m();
        if (m == null || !m.lowDurWarning.isEnabled()) return false;
        // The threshold is a percentage, so 20 marks items at or below 20% remaining.
        return ratio <= m.lowDurThreshold.getValue() / 100.0;
    }

    private boolean blinkVisible() {
        long now = System.currentTimeMillis();
        // Flips the phase at most once per 400 ms, and only when called, which happens only for
        // low-durability slots.
        if (now - lastBlink > 400) { blinkOn = !blinkOn; lastBlink = now; }
        return blinkOn;
    }

    // ── Slot Sıralaması ───────────────────────────────────────────────────────

    private class_1304[] slots() { return isFeetFirst() ? FEET_FIRST : HEAD_FIRST; }

    // ── Hesaplamalar ──────────────────────────────────────────────────────────

    private int slotHeight() {
        // Used only by the vertical layout. At scale 1 with a 16 px icon and text shown, this is
        // max(16, 11) = 16; adding the bar gives 16 + 3 + 4 = 23. The result is never below one
        // bar height.
        int h = showIcon() ? iconSzPx() : 0;
        if (showDurText() && !isHoriz()) h = Math.max(h, s(TEXT_H));
        if (showDurBar()) h += (h > 0 ? s(BAR_GAP) : 0) + s(BAR_H);
        return Math.max(h, s(BAR_H));
    }

    // ── Ana Render ────────────────────────────────────────────────────────────

    @Override
    public void render(class_332 ctx, boolean editing, double mouseX, double mouseY) {
        ArmorMod m = m();
        boolean modEnabled = m != null && m.isEnabled();
        // Returns when neither ArmorMod nor this element is enabled, even in editing mode.
        if (!modEnabled && !isEnabled()) return;
        if (!modEnabled && !isEnabled() && !editing) return;

        // Without a player there is nothing to read, so only editing mode shows the placeholder.
        if (mc.field_1724 == null) { if (editing) renderPlaceholder(ctx); return; }

        boolean horiz   = isHoriz();
        int     pad     = s(PAD);
        int     iconPx  = iconSzPx();
        int     barH    = s(BAR_H);
        int     barGap  = s(BAR_GAP);
        int     gap     = slotGapPx();
        int     textH   = s(TEXT_H);
        // Measuring a fixed five-digit sample gives the vertical text column a constant width, so
        // the panel does not resize as values change.
        int     durTextW = showDurText() && !horiz ? mc.field_1772.method_1727("99999") : 0;

        // Panel boyutunu hesapla
        int slotH = slotHeight();
        // Width of one vertical slot: the icon, an 8 px gap, then the text column.
        int slotW = iconPx
                + (showDurText() && !horiz ? s(8) + durTextW : 0);

        int panW, panH;
        if (horiz) {
            // Four icons and three gaps. At scale 1 with a 16 px icon, 4 px gap and 7 px padding:
            // 14 + 64 + 12 = 90. The height stacks icon, bar and text, adding barGap before the
            // bar and before the text.
            panW = pad*2 + iconPx*4 + gap*3;
            panH = pad*2
                    + (showIcon()    ? iconPx : 0)
                    + (showDurBar()  ? barGap+barH : 0)
                    + (showDurText() ? barGap+textH : 0);
        } else {
            panW = pad*2 + slotW;
            // For example, with slotH 23: 14 + 92 + 12 = 118.
            panH = pad*2 + slotH*4 + gap*3;
        }

        // Resized every frame so the element's bounds match what is drawn.
        setSize(panW, panH);
        int px = getX(), py = getY();

        // ── Arka plan ──────────────────────────────────────────────────────────
        drawPanel(ctx, px, py, panW, panH);

        // ── Slot döngüsü ───────────────────────────────────────────────────────
        class_1304[] slots = slots();
        for (int i = 0; i < 4; i++) {
            class_1799 stack = mc.field_1724.method_6118(slots[i]);
            // An empty slot still keeps its position, so the other slots do not shift.
            if (stack.method_7960() && !showEmpty()) continue;

            int sx, sy;
            if (horiz) { sx = px+pad + i*(iconPx+gap); sy = py+pad; }
            else        { sx = px+pad;                   sy = py+pad + i*(slotH+gap); }

            float ratio = 1f;
            boolean dam = !stack.method_7960() && stack.method_7963();
            // Remaining fraction: damage 100 of 400 gives 1 - 0.25 = 0.75. Empty or undamageable
            // stacks keep 1 and skip the bar and text below.
            if (dam) ratio = 1f - (float) stack.method_7919() / stack.method_7936();

            boolean low     = dam && isLowDur(ratio);
            // During the off phase of a blink, a low item's icon, bar and text are all hidden.
            boolean visible = !low || blinkVisible();

            // Item ikonu
            if (showIcon()) {
                if (!stack.method_7960()) {
                    if (visible) {
                        ctx.method_51448().pushMatrix();
                        ctx.method_51448().translate(sx, sy);
                        // The item is drawn at its native 16 px and scaled to the icon size, so 24
                        // px gives a factor of 1.5.
                        float isc = iconPx / 16f;
                        ctx.method_51448().scale(isc, isc);
                        ctx.method_51427(stack, 0, 0);
                        ctx.method_51448().popMatrix();
                    }
                } else {
                    // Boş slot — soluk nokta
                    String dash = "\u00b7";
                    // An empty slot shows a faint dot centered in the icon box, at alpha 0x55.
                    int tw = mc.field_1772.method_1727(dash);
                    ctx.method_51433(mc.field_1772, dash,
                            sx+(iconPx-tw)/2,
                            sy+(iconPx-mc.field_1772.field_2000)/2,
                            0x55FFFFFF, false);
                }
            }

            if (dam) {
                int durC = durColor(ratio);

                // Dayanıklılık çubuğu
                if (showDurBar() && visible) {
                    // The bar sits under the icon when icons are shown, otherwise at the slot top.
                    int barY  = sy + (showIcon() ? iconPx + barGap : 0);
                    int barW  = iconPx;
                    ctx.method_25294(sx, barY, sx+barW, barY+barH, col(0.06f,0.07f,0.14f,0.90f));
                    // Truncated but at least 1 px wide: ratio 0.75 on 16 px gives 12.
                    int fill = Math.max(1, (int)(barW * ratio));
                    ctx.method_25294(sx, barY, sx+fill, barY+barH, durC);
                    // The top half of the filled part gets a lighter tint at 28% of the bar
                    // color's alpha.
                    ctx.method_25294(sx, barY, sx+fill, barY+Math.max(1,barH/2),
                            applyAlpha(brighten(durC), 0.28f));
                }

                // Metin
                if (showDurText() && visible) {
                    // The remaining points are max minus damage.
                    int cur = stack.method_7936() - stack.method_7919();
                    int max = stack.method_7936();
                    String txt;
                    // The percent is truncated (0.756 gives 75%). Without percent, values above
                    // 9999 are shown in thousands, so 12345 becomes 12.3k.
                    if (showDurPct())   txt = (int)(ratio*100)+"%";
                    else if (cur>9999)  txt = String.format("%.1fk", cur/1000.0);
                    else               txt = String.valueOf(cur);

                    if (horiz) {
                        // In a row the text goes under the bar, or under the icon when the bar is
                        // hidden.
                        int barY  = sy + (showIcon() ? iconPx + barGap : 0);
                        int txtY  = barY + (showDurBar() ? barH + barGap : 0);
                        int tw    = mc.field_1772.method_1727(txt);
                        int tx    = sx + (iconPx - tw) / 2;
                        ctx.method_51433(mc.field_1772, txt, tx, txtY, durC, hasShadow());
                    } else {
                        int tw = mc.field_1772.method_1727(txt);
                        // Centered inside the fixed text column to the right of the icon, and
                        // vertically centered on the icon.
                        int tx = sx + iconPx + s(8) + (durTextW - tw) / 2;
                        int ty = sy + (iconPx - mc.field_1772.field_2000) / 2;
                        ctx.method_51433(mc.field_1772, txt, tx, ty, durC, hasShadow());
                    }
                }
            }
        }

        if (editing) drawEditingOverlay(ctx);
    }

    // ── Panel Çizimi ─────────────────────────────────────────────────────────

    private void drawPanel(class_332 ctx, int x, int y, int w, int h) {
        // The three background rectangles overlap to leave 1 to 2 px cut corners. Overlapping
        // areas get the color more than once, so with a translucent background the center comes
        // out denser than the edge bands.
        int bg     = bgCol();
        int accent = accentCol();

        // Köşeli bg
        ctx.method_25294(x+2, y,   x+w-2, y+h, bg);    // dikey bant
        ctx.method_25294(x,   y+2, x+w,   y+h-2, bg);  // yatay bant
        ctx.method_25294(x+1, y+1, x+w-1, y+h-1, bg);  // merkez dolgu

        // Üst renkli şerit
        if (wantBorder()) {
            // A 2 px accent strip along the top, then a faded band reaching at least y + 3.
            ctx.method_25294(x+2, y,   x+w-2, y+2, accent);
            ctx.method_25294(x+2, y+2, x+w-2, y+Math.max(3,s(4)), applyAlpha(accent, 0.15f));

            // Kenarlık
            int bc = borderCol();
            // The border lines stop 2 px short of each corner, and single-pixel dots fill the
            // diagonal, following the panel's cut corners.
            ctx.method_25294(x+2,    y,      x+w-2,  y+1,   bc);
            ctx.method_25294(x+2,    y+h-1,  x+w-2,  y+h,   bc);
            ctx.method_25294(x,      y+2,    x+1,    y+h-2, bc);
            ctx.method_25294(x+w-1,  y+2,    x+w,    y+h-2, bc);
            // Köşe noktaları
            ctx.method_25294(x+1,    y+1,    x+2,    y+2,   bc);
            ctx.method_25294(x+w-2,  y+1,    x+w-1,  y+2,   bc);
            ctx.method_25294(x+1,    y+h-2,  x+2,    y+h-1, bc);
            ctx.method_25294(x+w-2,  y+h-2,  x+w-1,  y+h-1, bc);
        }
    }

    // ── Boş Durum ────────────────────────────────────────────────────────────

    private void renderPlaceholder(class_332 ctx) {
        // Sized at 120 by 80 scaled, with a centered hint and the edit overlay, so the element can
        // still be placed without a player.
        int pw = s(120), ph = s(80);
        setSize(pw, ph);
        drawPanel(ctx, getX(), getY(), pw, ph);
        String hint = Lang.t("hud.armor.title");
        int tw = mc.field_1772.method_1727(hint);
        ctx.method_51433(mc.field_1772, hint,
                getX() + (pw-tw)/2,
                getY() + (ph-mc.field_1772.field_2000)/2,
                0xAAFFFFFF, true);
        drawEditingOverlay(ctx);
    }

    // ── Renk Yardımcıları ─────────────────────────────────────────────────────

    private static int col(float r, float g, float b, float a) {
        // Packs ARGB, truncating each channel times 255, so alpha 0.88 becomes 224.
        return ((int)(a*255)<<24)|((int)(r*255)<<16)|((int)(g*255)<<8)|(int)(b*255);
    }
    private static int applyAlpha(int c, float a) {
        // Multiplies the existing alpha by a clamped factor and keeps RGB: alpha 255 times 0.28
        // gives 71.
        int av = (int)(((c>>>24)&0xFF) * Math.min(1f,Math.max(0f,a)));
        return (av<<24)|(c&0x00FFFFFF);
    }
    private static int brighten(int c) {
        // Multiplies each channel by 1.35, capped at 255 (100 becomes 135, 200 becomes 255), and
        // keeps alpha.
        int r=Math.min(255,(int)(((c>>16)&0xFF)*1.35f));
        int g=Math.min(255,(int)(((c>> 8)&0xFF)*1.35f));
        int b=Math.min(255,(int)(( c     &0xFF)*1.35f));
        return (c&0xFF000000)|(r<<16)|(g<<8)|b;
    }
}
