/*
 * Draws a HUD panel that lists entries taken from the player held in mc.field_1724. The
 * ItemInfoMod display mode chooses the entries: the main hand, six class_1304 slots, or the nine
 * hotbar indices. Each entry gets an icon and name header, a durability line and bar, and a capped
 * list of enchantment names with levels; compact mode shows only the bar. render first adds up
 * slotHeight for every entry so it can size and draw the background, then calls renderSlot for
 * each entry, which returns the next y. Colors and toggles come from ItemInfoMod.INSTANCE when it
 * is set and from built-in defaults otherwise, and every size passes through s() so it follows the
 * scale.
 */
package me.teldaren.atlasclient.hud.util;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.mod.mods.ItemInfoMod;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.class_9636;

public class ItemInfoHud extends AbstractHudElement {

    // BASE units scale with user HUD scaleSetting
    private static final int PAD      = 7;
    /**
     * Edge of the icon in base units. It is also the header row height in both slotHeight and
     * renderSlot, so changing it moves every row below the header.
     */
    private static final int ICON_SZ  = 16;
    /**
     * Height of one text row, used for the durability numbers and for each enchantment line.
     */
    private static final int LINE_H   = 11;
    /**
     * Thickness of the durability bar. Its top third becomes the highlight strip, for example 4 /
     * 3 = 1 pixel at scale 1.
     */
    private static final int BAR_H    = 4;
    /**
     * Vertical gap placed only between neighbouring entries, never after the last one.
     */
    private static final int SLOT_GAP = 6;
    /**
     * Panel width in base units; at scale 1.5, s(BASE_W) gives 300.
     */
    private static final int BASE_W   = 200;

    public ItemInfoHud() {
        super("item_info_hud", Lang.t("hud.item_info"),
                class_2960.method_60655("atlas-client", "icon.png"), 1);
        // This 200 by 80 base size is also the size the editing placeholder draws at.
        setBaseSize(BASE_W, 80);
    }

    @Override
    public void init() {
        super.init();
        // Resizes with the current scale before placement, so the default position below subtracts
        // the scaled width.
        setSize(s(BASE_W), s(80));
        // Uses a default spot when the config has no saved xPct, or when both saved percentages
        // are zero; both cases are treated as never placed.
        if (!config.hasKey("xPct") || (xPct == 0 && yPct == 0)) {
            // Right-aligns the panel 12 pixels in from the width returned by
            // mc.method_22683().method_4486(), and 12 pixels from the top.
            setPosition(mc.method_22683().method_4486() - s(BASE_W) - 12, 12);
            // Saving right away stores the default, so the next init finds xPct and skips this
            // branch.
            HudConfigManager.saveConfig(this);
        }
    }

    // ─────────────────────────────────────────────────────────
    // Accessors — setting dari ItemInfoMod, default bawaan sebagai fallback
    // ─────────────────────────────────────────────────────────
    private ItemInfoMod mod() { return ItemInfoMod.INSTANCE; }

    /**
     * Scale factor: the mod's scaleSetting when ItemInfoMod.INSTANCE is set, otherwise this
     * element's own getScale().
     */
    private float sc() {
        ItemInfoMod m = mod();
        return m != null ? m.scaleSetting.getFValue() : getScale();
    }
    /**
     * Multiplies by the scale, rounds, and clamps to at least 1. For example, s(4) at scale 0.1
     * rounds 0.4 to 0 and becomes 1, and s(PAD) at scale 1.5 rounds 10.5 to 11.
     */
    private int s(int base) { return Math.max(1, Math.round(base * sc())); }

    /**
     * With a mod, the RGB comes from bgColor but its alpha is replaced by bgOpacity. The result is
     * then multiplied again by the alpha argument.
     */
    private int   bg(float alpha) {
        ItemInfoMod m = mod();
        if (m == null) return applyAlpha(col(0.05f, 0.06f, 0.12f, 0.88f), alpha);
        float[] f = m.bgColor.getColor().getFloatColorWAlpha();
        return applyAlpha(col(f[0], f[1], f[2], (float) m.bgOpacity.getValue()), alpha);
    }
    /**
     * These four helpers share modCol: the mod's ColorSetting when the mod exists, otherwise the
     * fixed RGBA values written inline.
     */
    private int accent(float alpha)  { return modCol(mod() != null ? mod().accentColor  : null, 0.42f, 0.64f, 1f,    1f,   alpha); }
    private int txt(float alpha)     { return modCol(mod() != null ? mod().textColor    : null, 0.9f,  0.92f, 1f,    1f,   alpha); }
    private int enchCol(float alpha) { return modCol(mod() != null ? mod().enchColor    : null, 0.55f, 0.85f, 1f,    1f,   alpha); }
    private int curseCol(float alpha){ return modCol(mod() != null ? mod().curseColor   : null, 1f,   0.35f, 0.35f, 1f,   alpha); }

    /**
     * Three bands by remaining fraction: above 0.60, above 0.25, and the rest. A value exactly on
     * a bound falls to the lower band, so 0.60 gets the mid color and 0.25 gets the bad color.
     */
    private int durColor(float pct, float alpha) {
        ItemInfoMod m = mod();
        if (pct > 0.60f) return modCol(m != null ? m.durGoodColor : null, 0.25f, 0.90f, 0.45f, 1f, alpha);
        if (pct > 0.25f) return modCol(m != null ? m.durMidColor  : null, 1.00f, 0.85f, 0.20f, 1f, alpha);
        return              modCol(m != null ? m.durBadColor  : null, 1.00f, 0.28f, 0.28f, 1f, alpha);
    }

    /**
     * A setting supplies its full RGBA, including its own alpha, and da is ignored. Either way,
     * applyAlpha then scales the alpha by the argument.
     */
    private int modCol(ColorSetting cs, float dr, float dg, float db, float da, float alpha) {
        if (cs == null) return applyAlpha(col(dr, dg, db, da), alpha);
        float[] f = cs.getColor().getFloatColorWAlpha();
        return applyAlpha(col(f[0], f[1], f[2], f[3]), alpha);
    }

    // ─────────────────────────────────────────────────────────
    // Slot list — ambil item dari player sesuai displayMode
    // ─────────────────────────────────────────────────────────
    private List<class_1799> getSlots() {
        // Builds a new list on each call. Entries for which method_7960 is true are skipped, so
        // the panel order is the slot order with blanks removed.
        List<class_1799> list = new ArrayList<>();
        // With no player object the list stays empty, and render treats that like having no
        // entries.
        if (mc.field_1724 == null) return list;
        ItemInfoMod m = mod();
        // The mode is compared by its translation-key string. With no mod, the main hand mode is
        // used; an unknown string matches no branch and returns an empty list.
        String mode = m != null ? m.displayMode.getMode() : "iteminfo.mode.mainhand";

        if (mode.equals("iteminfo.mode.mainhand")) {
            class_1799 s = mc.field_1724.method_6047();
            if (!s.method_7960()) list.add(s);
        } else if (mode.equals("iteminfo.mode.all_equipment")) {
            // The six class_1304 constants are queried in this fixed order, which becomes the
            // top-to-bottom order on the panel.
            class_1304[] slots = {
                    class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
                    class_1304.field_6166, class_1304.field_6173, class_1304.field_6171
            };
            for (class_1304 slot : slots) {
                class_1799 s = mc.field_1724.method_6118(slot);
                if (!s.method_7960()) list.add(s);
            }
        } else if (mode.equals("iteminfo.mode.hotbar")) {
            // Reads indices 0 to 8 of method_31548() through method_5438.
            for (int i = 0; i < 9; i++) {
                class_1799 s = mc.field_1724.method_31548().method_5438(i);
                if (!s.method_7960()) list.add(s);
            }
        }
        return list;
    }

    // ─────────────────────────────────────────────────────────
    // Render
    // ─────────────────────────────────────────────────────────
    @Override
    public void render(class_332 ctx, boolean editing, double mouseX, double mouseY) {
        // Reads the mod once and passes it down, so every helper drawing this frame sees the same
        // instance.
        ItemInfoMod m = mod();
        boolean modEnabled = m != null && m.isEnabled();
        // Nothing is drawn, not even the editing placeholder, unless the mod or this element is
        // enabled.
        if (!modEnabled && !isEnabled()) return;
        if (!modEnabled && !isEnabled() && !editing) return;

        List<class_1799> slots = getSlots();
        // With no entries the placeholder appears only in editing mode. Outside editing nothing is
        // drawn and the size stays as last set.
        if (slots.isEmpty()) {
            if (editing) renderPlaceholder(ctx);
            return;
        }

        boolean compact = m != null && m.compactMode.isEnabled();
        float sc  = sc();
        int px = getX(), py = getY();
        int panW = s(BASE_W);

        // Hitung total tinggi dulu
        int totalH = s(PAD);
        // Height pass: PAD above, each slotHeight, a SLOT_GAP between neighbours, and PAD below.
        // Example at scale 1 with one durable entry, bar on and two enchantments: 7 + 16 + (3 +
        // 11) + (2 + 4) + (4 + 22) + 7 = 76.
        for (int i = 0; i < slots.size(); i++) {
            totalH += slotHeight(slots.get(i), sc, m);
            if (i < slots.size() - 1) totalH += s(SLOT_GAP);
        }
        totalH += s(PAD);
        // The size is set before any drawing, so drawPanel fills exactly totalH and the element
        // bounds match what follows.
        setSize(panW, totalH);

        // The panel is drawn before the entries so icons and text land on top of it.
        drawPanel(ctx, px, py, panW, totalH, sc);

        // Render tiap slot
        int cy = py + s(PAD);
        // Each renderSlot call returns the y just below what it drew. It must advance by the same
        // amounts slotHeight counted, or content runs past the panel.
        for (int i = 0; i < slots.size(); i++) {
            cy = renderSlot(ctx, slots.get(i), px, cy, panW, sc, m, 1.0f);
            if (i < slots.size() - 1) cy += s(SLOT_GAP);
        }

        // The editing overlay is drawn last, above the content.
        if (editing) drawEditingOverlay(ctx);
    }

    // ── Hitung tinggi satu slot ───────────────────────────────
    private int slotHeight(class_1799 stack, float sc, ItemInfoMod m) {
        // These flags mirror the ones in renderSlot. Both methods must change together so the
        // reserved height equals the drawn height.
        boolean showIcon  = m == null || m.showItemIcon.isEnabled();
        boolean showName  = m == null || m.showItemName.isEnabled();
        // Durability rows count only when method_7963 is true for the entry.
        boolean showDur   = (m == null || m.showDurability.isEnabled()) && stack.method_7963();
        boolean showDurBar= showDur && (m == null || m.showDurBar.isEnabled());
        boolean showEnch  = m == null || m.showEnchants.isEnabled();
        boolean compact   = m != null && m.compactMode.isEnabled();

        // The count covers every collected enchantment, curses included, because getEnchants does
        // no filtering.
        int enchCount     = getEnchantCount(stack, m);

        int h = 0;
        // Header (icon + nama)
        if (showIcon || showName) h += s(ICON_SZ);

        // Detail rows
        if (!compact) {
            // Three units of spacing plus one text row. The bar adds 2 plus BAR_H on top of that.
            if (showDur)  h += s(3) + s(LINE_H); // angka durability
            if (showDurBar && showDur) h += s(2) + s(BAR_H);
            if (showEnch && enchCount > 0) {
                // The cap defaults to 6 without a mod. For example, 9 enchantments with a cap of 6
                // reserve s(4) + 6 * s(LINE_H) = 4 + 66 = 70 at scale 1.
                int max = m != null ? m.maxEnchants.getIValue() : 6;
                int shown = Math.min(enchCount, max);
                h += s(4) + shown * s(LINE_H); // separator + tiap enchant
            }
        } else {
            // Compact: hanya bar durability
            if (showDurBar && showDur) h += s(2) + s(BAR_H);
        }

        return h;
    }

    // ── Render satu slot ──────────────────────────────────────
    private int renderSlot(class_332 ctx, class_1799 stack,
                           int px, int cy, int panW,
                           float sc, ItemInfoMod m, float alpha) {

        boolean showIcon  = m == null || m.showItemIcon.isEnabled();
        boolean showName  = m == null || m.showItemName.isEnabled();
        boolean showDur   = (m == null || m.showDurability.isEnabled()) && stack.method_7963();
        boolean showDurBar= showDur && (m == null || m.showDurBar.isEnabled());
        boolean showEnch  = m == null || m.showEnchants.isEnabled();
        boolean showCount = m == null || m.showCount.isEnabled();
        boolean compact   = m != null && m.compactMode.isEnabled();

        int iconSz = s(ICON_SZ);
        int pad    = s(PAD);
        int lineH  = s(LINE_H);

        // ── Header: icon + name ───────────────────────────────
        if (showIcon || showName) {
            if (showIcon) {
                // The push, translate and scale let the icon be drawn at 0,0 in its own 16-unit
                // space and come out sc times larger at the padded spot. The pop must match the
                // push, or later draws keep the transform.
                ctx.method_51448().pushMatrix();
                ctx.method_51448().translate(px + pad, cy);
                ctx.method_51448().scale(sc, sc);
                ctx.method_51427(stack, 0, 0);
                // The extra method_51431 call runs only when showCount is on and method_7947 is
                // above 1.
                if (showCount && stack.method_7947() > 1)
                    ctx.method_51431(mc.field_1772, stack, 0, 0);
                ctx.method_51448().popMatrix();
            }

            if (showName) {
                String name = stack.method_7964().getString();
                // Room for the name is the panel width minus padding on both sides, minus the icon
                // and a 4-unit gap when the icon shows. At scale 1 with the icon: 200 - 14 - 20 =
                // 166.
                int maxNameW = panW - pad * 2 - (showIcon ? iconSz + s(4) : 0);
                // Potong nama kalau terlalu panjang
                while (name.length() > 3 && textWidth(name) > maxNameW)
                    name = name.substring(0, name.length() - 1);
                // The loop above drops one trailing character at a time while the text is too
                // wide, stopping at 3 characters. If anything was cut, one more character is
                // removed and the translated ellipsis is added, so a name cut to "Diamond Swo"
                // ends as "Diamond Sw" plus the ellipsis.
                if (!name.equals(stack.method_7964().getString()))
                    name = name.substring(0, Math.max(0, name.length() - 1)) + Lang.t("format.ellipsis");

                // The name starts after the icon and its gap, or at the padding when there is no
                // icon.
                int nx = px + pad + (showIcon ? iconSz + s(4) : 0);
                // 9 = tinggi font
                int ny = cy + (iconSz - 9) / 2;
                // The name uses the accent color with the last flag true; the durability and
                // enchantment lines pass false.
                ctx.method_51433(mc.field_1772, name, nx, ny, accent(alpha), true);
            }

            // The header always advances by iconSz, whether the icon, the name or both are shown,
            // matching slotHeight.
            cy += iconSz;
        }

        if (!compact) {
            // ── Durability ────────────────────────────────────
            if (showDur) {
                cy += s(3);
                // Example: maxDmg 250 and method_7919 returning 100 give curDmg 150 and pct 0.6.
                // That falls in the mid color band, and the text reads "150 / 250 (60%)".
                int maxDmg = stack.method_7936();
                int curDmg = maxDmg - stack.method_7919();
                // A max of zero avoids dividing by zero and counts as full.
                float pct  = maxDmg > 0 ? (float) curDmg / maxDmg : 1f;
                int durC   = durColor(pct, alpha);

                // Angka durability
                String durStr = curDmg + " / " + maxDmg + " (" + (int)(pct * 100) + "%)";
                // The int cast truncates the percentage, so 0.999 shows as 99%.
                ctx.method_51433(mc.field_1772, durStr, px + pad, cy, durC, false);
                cy += lineH;

                // Durability bar
                if (showDurBar) {
                    cy += s(2);
                    // The bar spans the panel between the paddings, for example 186 pixels at
                    // scale 1.
                    int barW = panW - pad * 2;
                    int barH = s(BAR_H);

                    // Track
                    int barBg = applyAlpha(col(0.06f, 0.07f, 0.13f, 1f), alpha);
                    // The track is drawn first at full width so the fill covers its left part.
                    ctx.method_25294(px + pad, cy, px + pad + barW, cy + barH, barBg);

                    // Fill
                    if (pct > 0f) {
                        // The fill width is truncated but is at least 1 whenever pct is above
                        // zero. With barW 186, pct 0.6 gives (int) 111.6 = 111, and pct 0.004
                        // gives 1.
                        int fill = Math.max(1, (int)(barW * pct));
                        ctx.method_25294(px + pad, cy, px + pad + fill, cy + barH, durC);
                        // Highlight
                        ctx.method_25294(px + pad, cy, px + pad + fill, cy + Math.max(1, barH / 3),
                                applyAlpha(brighten(durC), alpha * 0.35f));
                    }

                    // Border
                    thinBorder(ctx, px + pad, cy, barW, barH,
                            applyAlpha(col(0.15f, 0.18f, 0.30f, 0.6f), alpha));

                    // The border is drawn after the fill and highlight so it sits above them.
                    cy += barH;
                }
            }

            // ── Enchantments ──────────────────────────────────
            if (showEnch) {
                // The map is rebuilt here even though slotHeight already built it for this entry
                // in the same frame.
                Object2IntMap<class_6880<class_1887>> enchants = getEnchants(stack, m);
                if (!enchants.isEmpty()) {
                    // The 4-unit separator is added only when the map is non-empty, the same
                    // condition slotHeight uses.
                    cy += s(4);
                    int max = m != null ? m.maxEnchants.getIValue() : 6;
                    int shown = 0;

                    // Lines follow the hash map's iteration order, not the order in which the two
                    // sources listed the enchantments.
                    for (Object2IntMap.Entry<class_6880<class_1887>> entry : Object2IntMaps.fastIterable(enchants)) {
                        // The cap is checked before the curse test, and skipped curses never
                        // increase shown, so hidden curses never use up the cap.
                        if (shown >= max) break;
                        // A curse is an entry whose key reports membership in
                        // class_9636.field_51551 through method_40220.
                        boolean isCurse = entry.getKey().method_40220(class_9636.field_51551);
                        // hideCurses masih dibaca dari ItemInfoMod
                        if (m != null && m.hideCurses.isEnabled() && isCurse) continue;

                        int eCol = isCurse ? curseCol(alpha) : enchCol(alpha);
                        // Both branches pass the helper's result to Lang.t. For ids outside the
                        // switch, that result is a built name rather than a key.
                        String shortName = m != null && m.shortEnchantNames.isEnabled()
                                ? Lang.t(getEnchantShortName(entry.getKey()))
                                : Lang.t(getEnchantFullName(entry.getKey()));
                        // The level is appended as a plain integer after one space.
                        String enchStr = shortName + " " + entry.getIntValue();

                        ctx.method_51433(mc.field_1772, enchStr, px + pad, cy, eCol, false);
                        cy += lineH;
                        shown++;
                    }
                }
            }

        } else {
            // ── Compact mode ──────────────────────────────────
            if (showDurBar && showDur) {
                // This repeats the durability math but draws only the track and the fill: no text,
                // highlight or border.
                cy += s(2);
                int maxDmg = stack.method_7936();
                int curDmg = maxDmg - stack.method_7919();
                float pct  = maxDmg > 0 ? (float) curDmg / maxDmg : 1f;
                int durC   = durColor(pct, alpha);
                int barW   = panW - s(PAD) * 2;
                int barH   = s(BAR_H);

                ctx.method_25294(px + s(PAD), cy, px + s(PAD) + barW, cy + barH,
                        applyAlpha(col(0.06f, 0.07f, 0.13f, 1f), alpha));
                if (pct > 0f) {
                    int fill = Math.max(1, (int)(barW * pct));
                    ctx.method_25294(px + s(PAD), cy, px + s(PAD) + fill, cy + barH, durC);
                }
                // Advances only by the bar height, matching the compact branch of slotHeight.
                cy += barH;
            }
        }

        // The returned y is where SLOT_GAP and the next entry begin.
        return cy;
    }

    // ─────────────────────────────────────────────────────────
    // Enchantment helpers
    // ─────────────────────────────────────────────────────────
    private Object2IntMap<class_6880<class_1887>> getEnchants(class_1799 stack, ItemInfoMod m) {
        // Merges two sources into one map. An enchantment present in both keeps the value from the
        // stored set, because that set is put second.
        Object2IntMap<class_6880<class_1887>> map = new Object2IntOpenHashMap<>();
        // Semua enchant (termasuk curses) selalu dikumpulkan di sini;
        // filter hideCurses diterapkan di renderSlot agar kondisi selalu membaca
        // state mod dengan benar dalam satu sumber kebenaran.
        class_9304 enc = class_1890.method_57532(stack);
        enc.method_57534().forEach(e -> map.put(e, enc.method_57536(e)));
        // Enchant yang tersimpan (mis. di book) juga
        class_9304 stored = stack.method_58694(class_9334.field_49643);
        // The second source can be absent, hence the null check.
        if (stored != null)
            stored.method_57534().forEach(e -> map.put(e, stored.method_57536(e)));
        return map;
    }

    private int getEnchantCount(class_1799 stack, ItemInfoMod m) {
        // Builds the whole map again just to read its size.
        return getEnchants(stack, m).size();
    }

    private String getEnchantShortName(class_6880<class_1887> enchantment) {
        // Returns "?" when method_40230 is empty. Otherwise the string from
        // method_29177().method_12832() selects a key in the enchant.short namespace.
        if (enchantment.method_40230().isEmpty()) return "?";
        String id = enchantment.method_40230().get().method_29177().method_12832();
        return switch (id) {
            case "protection"          -> "enchant.short.protection";
            case "fire_protection"     -> "enchant.short.fire_protection";
            case "projectile_protection"-> "enchant.short.projectile_protection";
            case "blast_protection"    -> "enchant.short.blast_protection";
            case "feather_falling"     -> "enchant.short.feather_falling";
            case "thorns"              -> "enchant.short.thorns";
            case "unbreaking"          -> "enchant.short.unbreaking";
            case "mending"             -> "enchant.short.mending";
            case "binding_curse"       -> "enchant.short.binding_curse";
            case "vanishing_curse"     -> "enchant.short.vanishing_curse";
            case "sharpness"           -> "enchant.short.sharpness";
            case "smite"               -> "enchant.short.smite";
            case "bane_of_arthropods"  -> "enchant.short.bane_of_arthropods";
            case "fire_aspect"         -> "enchant.short.fire_aspect";
            case "looting"             -> "enchant.short.looting";
            case "knockback"           -> "enchant.short.knockback";
            case "sweeping_edge"       -> "enchant.short.sweeping_edge";
            case "power"               -> "enchant.short.power";
            case "punch"               -> "enchant.short.punch";
            case "flame"               -> "enchant.short.flame";
            case "infinity"            -> "enchant.short.infinity";
            case "efficiency"          -> "enchant.short.efficiency";
            case "fortune"             -> "enchant.short.fortune";
            case "silk_touch"          -> "enchant.short.silk_touch";
            case "luck_of_the_sea"     -> "enchant.short.luck_of_the_sea";
            case "lure"                -> "enchant.short.lure";
            case "respiration"         -> "enchant.short.respiration";
            case "aqua_affinity"       -> "enchant.short.aqua_affinity";
            case "depth_strider"       -> "enchant.short.depth_strider";
            case "frost_walker"        -> "enchant.short.frost_walker";
            case "loyalty"             -> "enchant.short.loyalty";
            case "impaling"            -> "enchant.short.impaling";
            case "riptide"             -> "enchant.short.riptide";
            case "channeling"          -> "enchant.short.channeling";
            case "multishot"           -> "enchant.short.multishot";
            case "quick_charge"        -> "enchant.short.quick_charge";
            case "piercing"            -> "enchant.short.piercing";
            case "soul_speed"          -> "enchant.short.soul_speed";
            case "swift_sneak"         -> "enchant.short.swift_sneak";
            case "wind_burst"          -> "enchant.short.wind_burst";
            case "breach"              -> "enchant.short.breach";
            case "density"             -> "enchant.short.density";
            default -> {
                // For ids not listed, the first letter is capitalized and the result is cut to 7
                // characters when longer than 8. For example, "foo_bar_baz" (11 characters)
                // becomes "Foo_bar"; an 8-character id stays whole and an empty id gives "?".
                String n = id.isEmpty() ? "?" : Character.toUpperCase(id.charAt(0)) + id.substring(1);
                yield n.length() > 8 ? n.substring(0, 7) : n;
            }
        };
    }

    private String getEnchantFullName(class_6880<class_1887> enchantment) {
        // Same lookup as the short form, but the keys use the ench.full prefix rather than
        // enchant.short.
        if (enchantment.method_40230().isEmpty()) return "?";
        String id = enchantment.method_40230().get().method_29177().method_12832();
        return switch (id) {
            case "protection"          -> "ench.full.protection";
            case "fire_protection"     -> "ench.full.fire_protection";
            case "projectile_protection"-> "ench.full.projectile_protection";
            case "blast_protection"    -> "ench.full.blast_protection";
            case "feather_falling"     -> "ench.full.feather_falling";
            case "thorns"              -> "ench.full.thorns";
            case "unbreaking"          -> "ench.full.unbreaking";
            case "mending"             -> "ench.full.mending";
            case "binding_curse"       -> "ench.full.binding_curse";
            case "vanishing_curse"     -> "ench.full.vanishing_curse";
            case "sharpness"           -> "ench.full.sharpness";
            case "smite"               -> "ench.full.smite";
            case "bane_of_arthropods"  -> "ench.full.bane_of_arthropods";
            case "fire_aspect"         -> "ench.full.fire_aspect";
            case "looting"             -> "ench.full.looting";
            case "knockback"           -> "ench.full.knockback";
            case "sweeping_edge"       -> "ench.full.sweeping_edge";
            case "power"               -> "ench.full.power";
            case "punch"               -> "ench.full.punch";
            case "flame"               -> "ench.full.flame";
            case "infinity"            -> "ench.full.infinity";
            case "efficiency"          -> "ench.full.efficiency";
            case "fortune"             -> "ench.full.fortune";
            case "silk_touch"          -> "ench.full.silk_touch";
            case "luck_of_the_sea"     -> "ench.full.luck_of_the_sea";
            case "lure"                -> "ench.full.lure";
            case "respiration"         -> "ench.full.respiration";
            case "aqua_affinity"       -> "ench.full.aqua_affinity";
            case "depth_strider"       -> "ench.full.depth_strider";
            case "frost_walker"        -> "ench.full.frost_walker";
            case "loyalty"             -> "ench.full.loyalty";
            case "impaling"            -> "ench.full.impaling";
            case "riptide"             -> "ench.full.riptide";
            case "channeling"          -> "ench.full.channeling";
            case "multishot"           -> "ench.full.multishot";
            case "quick_charge"        -> "ench.full.quick_charge";
            case "piercing"            -> "ench.full.piercing";
            case "soul_speed"          -> "ench.full.soul_speed";
            case "swift_sneak"         -> "ench.full.swift_sneak";
            case "wind_burst"          -> "ench.full.wind_burst";
            case "breach"              -> "ench.full.breach";
            case "density"             -> "ench.full.density";
            default -> {
                // For ids not listed, the id is split on underscores and each part is capitalized,
                // then the parts are joined with spaces, so "foo_bar" becomes "Foo Bar".
                String[] parts = id.split("_");
                StringBuilder sb = new StringBuilder();
                for (String p : parts) {
                    if (!sb.isEmpty()) sb.append(" ");
                    sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
                }
                yield sb.toString();
            }
        };
    }

    // ─────────────────────────────────────────────────────────
    // Panel & placeholder
    // ─────────────────────────────────────────────────────────
    private void drawPanel(class_332 ctx, int x, int y, int w, int h, float sc) {
        // The fill goes first; the accent strip and border are drawn over it.
        roundRect(ctx, x, y, w, h, bg(1.0f));
        ItemInfoMod m = ItemInfoMod.INSTANCE;
        // The accent and border appear when there is no mod or when its showBorderSetting is on.
        if (m == null || m.showBorderSetting.isEnabled()) {
            // accent top bar
            ctx.method_25294(x + 2, y,           x + w - 2, y + 2, accent(0.90f));
            // Below the 2-pixel accent bar, a band of the accent at 18% alpha reaches y + max(3,
            // s(4)), covering rows y + 2 to y + 3 at scale 1.
            ctx.method_25294(x + 2, y + 2,       x + w - 2, y + Math.max(3, s(4)),
                    applyAlpha(accent(1.0f), 0.18f));
            // border
            float[] bc = m != null ? m.borderColor.getColor().getFloatColorWAlpha()
                    : new float[]{0.22f, 0.28f, 0.45f, 0.80f};
            // The border color goes straight to col without applyAlpha, so it keeps the setting's
            // own alpha.
            roundBorder(ctx, x, y, w, h, col(bc[0], bc[1], bc[2], bc[3]));
        }
    }

    private void renderPlaceholder(class_332 ctx) {
        float sc = sc();
        // Uses the fixed base height because there are no entries to measure.
        int pw = s(BASE_W), ph = s(80);
        // Keeps the element bounds equal to the drawn placeholder so the editing handles match it.
        setSize(pw, ph);
        roundRect(ctx, getX(), getY(), pw, ph, col(0.05f, 0.06f, 0.12f, 0.75f));
        String hint = Lang.t("hud.placeholder_text");
        // The hint is centered horizontally by its measured width and vertically using the 9-pixel
        // height.
        int tw = mc.field_1772.method_1727(hint);
        // 9 = tinggi font
        ctx.method_51433(mc.field_1772, hint,
                getX() + (pw - tw) / 2,
                getY() + (ph - 9) / 2,
                0xAAFFFFFF, true);
        drawEditingOverlay(ctx);
    }

    // ─────────────────────────────────────────────────────────
    // Primitives
    // ─────────────────────────────────────────────────────────
    private int textWidth(String s) { return mc.field_1772.method_1727(s); }

    /**
     * Three overlapping rectangles leave only the inner diagonal pixel of each 2x2 corner filled,
     * which gives clipped corners.
     */
    private void roundRect(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_25294(x+2, y,   x+w-2, y+h,   c);
        ctx.method_25294(x,   y+2, x+w,   y+h-2, c);
        ctx.method_25294(x+1, y+1, x+w-1, y+h-1, c);
    }

    /**
     * Draws four 1-pixel edges that stop 2 short of each corner, plus single pixels at (x+1, y+1)
     * and its mirrors, tracing the outline roundRect fills.
     */
    private void roundBorder(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_25294(x+2, y,       x+w-2, y+1,   c);
        ctx.method_25294(x+2, y+h-1,   x+w-2, y+h,   c);
        ctx.method_25294(x,   y+2,     x+1,   y+h-2, c);
        ctx.method_25294(x+w-1, y+2,   x+w,   y+h-2, c);
        ctx.method_25294(x+1, y+1,     x+2,   y+2,   c);
        ctx.method_25294(x+w-2, y+1,   x+w-1, y+2,   c);
        ctx.method_25294(x+1, y+h-2,   x+2,   y+h-1, c);
        ctx.method_25294(x+w-2, y+h-2, x+w-1, y+h-1, c);
    }

    /**
     * A square 1-pixel outline; each corner pixel is covered by two edges.
     */
    private void thinBorder(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_25294(x,     y,     x+w,   y+1,   c);
        ctx.method_25294(x,     y+h-1, x+w,   y+h,   c);
        ctx.method_25294(x,     y,     x+1,   y+h,   c);
        ctx.method_25294(x+w-1, y,     x+w,   y+h,   c);
    }

    /**
     * Packs ARGB with alpha in the top byte. Each float is multiplied by 255 and truncated without
     * clamping, so inputs are expected in 0..1. For example, col(1, 0.5, 0, 1) gives alpha 255,
     * red 255, green 127 (from 127.5) and blue 0.
     */
    private static int col(float r, float g, float b, float a) {
        return (int)(a * 255) << 24 | (int)(r * 255) << 16
                | (int)(g * 255) << 8  | (int)(b * 255);
    }

    /**
     * Multiplies the existing alpha byte by the factor, clamped to 0..1, and keeps the RGB, so it
     * can only lower alpha. Alpha 255 with 0.5 gives 127, and with 1.7 it stays 255; the unsigned
     * shift keeps the top byte from sign-extending.
     */
    private static int applyAlpha(int color, float alpha) {
        int newAlpha = (int)(((color >>> 24) & 0xFF) * Math.min(1f, Math.max(0f, alpha)));
        return (newAlpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Keeps alpha and scales each color channel by 1.3, truncating and capping at 255: 200 becomes
     * 255 and 100 becomes 130.
     */
    private static int brighten(int c) {
        return (c & 0xFF000000)
                | (Math.min(255, (int)(((c >> 16) & 0xFF) * 1.3f)) << 16)
                | (Math.min(255, (int)(((c >> 8)  & 0xFF) * 1.3f)) << 8)
                | (Math.min(255, (int)((c & 0xFF) * 1.3f)));
    }
}
