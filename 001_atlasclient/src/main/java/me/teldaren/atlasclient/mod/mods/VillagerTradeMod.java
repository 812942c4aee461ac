/*
 * Shows floating panels above nearby merchant entities listing their trade offers. Each post-tick
 * event gathers merchants within the view distance, farthest first. When no screen is open and the
 * player targets a merchant it has not just queried, it sends one main-hand interaction for it.
 * Offers arriving later through the static onTradeOffersReceived are stored under that merchant's
 * entity id. Each 2D render projects every cached merchant's head position to the screen, then
 * measures and draws a panel with its title, profession and filtered trade rows in that merchant's
 * render pass.
 */
package me.teldaren.atlasclient.mod.mods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.teldaren.atlasclient.api.event.events.Render2DEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.Lang;
import me.teldaren.atlasclient.utils.render.NametagUtils;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_243;
import net.minecraft.class_2824;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3850;
import net.minecraft.class_3852;
import net.minecraft.class_3988;
import net.minecraft.class_3989;
import net.minecraft.class_6880;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.class_9636;

import org.joml.Vector3d;

public class VillagerTradeMod extends Mod {

    /**
     * Set by the constructor; the static onTradeOffersReceived reaches the cache through it and
     * does nothing while it is null.
     */
    public static VillagerTradeMod INSTANCE;

    // ── Settings ─────────────────────────────────────────────────────────────

    public final NumberSetting scaleSetting = new NumberSetting("mod.villager.scale",        this, 1.0,  0.5, 3.0,  0.1);
    /**
     * Radius in blocks; onTick compares squared distances against its square, so 12 blocks becomes
     * a limit of 144.
     */
    public final NumberSetting maxDistance   = new NumberSetting("mod.villager.view_distance", this, 12.0, 1.0, 48.0, 0.5);
    public final BooleanSetting distScale    = new BooleanSetting("mod.villager.distance_scale", this, true);

    public final ColorSetting bgColor      = new ColorSetting("mod.villager.bg_color",      this, new JColor(0.06f, 0.07f, 0.13f, 0.88f), true);
    /**
     * Only bgARGB uses this opacity, and it replaces the alpha stored in bgColor.
     */
    public final NumberSetting bgOpacity   = new NumberSetting("mod.villager.bg_opacity",  this, 0.88, 0.0, 1.0, 0.05);
    public final ColorSetting accentColor  = new ColorSetting("mod.villager.accent_color",  this, new JColor(0.38f, 0.80f, 0.38f, 1.00f), false);
    public final ColorSetting borderColor  = new ColorSetting("mod.villager.border_color",  this, new JColor(0.20f, 0.38f, 0.20f, 0.80f), false);
    public final BooleanSetting showBorderSetting = new BooleanSetting("mod.villager.show_border", this, true);
    public final ColorSetting textColor    = new ColorSetting("mod.villager.text_color",    this, new JColor(0.92f, 0.94f, 1.00f, 1.00f), false);
    public final ColorSetting lockedColor  = new ColorSetting("mod.villager.locked_color",  this, new JColor(0.80f, 0.20f, 0.20f, 1.00f), false);
    public final ColorSetting xpColor      = new ColorSetting("mod.villager.xp_color",      this, new JColor(0.98f, 0.85f, 0.20f, 1.00f), false);

    public final BooleanSetting showProfession = new BooleanSetting("mod.villager.show_profession", this, true);
    public final BooleanSetting showTrades     = new BooleanSetting("mod.villager.show_trades",     this, true);
    public final BooleanSetting showLocked     = new BooleanSetting("mod.villager.show_locked",     this, false);
    /**
     * Read as a double and truncated to int in renderMerchantPanel, so the step of 1.0 keeps it
     * whole.
     */
    public final NumberSetting  maxTrades      = new NumberSetting("mod.villager.max_trades",       this, 5.0, 1.0, 16.0, 1.0);
    public final BooleanSetting showItems      = new BooleanSetting("mod.villager.show_items",      this, true);
    public final BooleanSetting showEnchants   = new BooleanSetting("mod.villager.show_enchants",   this, true);
    public final BooleanSetting showXP         = new BooleanSetting("mod.villager.show_xp",         this, true);
    public final BooleanSetting showUseCount   = new BooleanSetting("mod.villager.show_use_count",  this, true);

    // ── State ─────────────────────────────────────────────────────────────────

    private static volatile boolean openingWindow = false;
    /**
     * Static accessors for a flag that nothing else in this class reads or writes; volatile makes
     * a write from one thread visible to reads on other threads.
     */
    public static void setOpeningWindow(boolean v) { openingWindow = v; }
    public static boolean isOpeningWindow()         { return openingWindow; }

    /**
     * One vector reused for every merchant: onRender2D fills and projects it, and
     * renderMerchantPanel hands it to NametagUtils.begin. Those calls must stay in that order
     * within each loop pass.
     */
    private final Vector3d              pos        = new Vector3d();

    // ── Constructor ───────────────────────────────────────────────────────────

    public VillagerTradeMod() {
        // The keys are passed to super and also assigned to the inherited fields directly.
        super("mod.villagertrade.name", "mod.villagertrade.desc", "\uf6be");
        this.nameKey = "mod.villagertrade.name";
        this.descKey = "mod.villagertrade.desc";
        // Publishes the newest instance for the static callback.
        INSTANCE = this;
    }

    // ── Tracking ──────────────────────────────────────────────────────────────

    private final Map<Integer, List<class_1914>> tradeCache = new HashMap<>();
    /**
     * lastInteractedId is only exposed through getLastEntityId. lastFetchedId is -1 when no
     * merchant is targeted, and onTradeOffersReceived drops any offers that arrive in that state.
     */
    private       int lastInteractedId = -1;
    private       int lastFetchedId    = -1;

    /**
     * Copies the offer list into a new ArrayList and stores it under the merchant last queried,
     * replacing any earlier list for that id. Offers are matched to a merchant only by
     * lastFetchedId, not by anything inside the offer list.
     */
    public static void onTradeOffersReceived(class_1916 offers) {
        VillagerTradeMod mod = INSTANCE;
        // Either no instance exists yet, or the player has looked away since the request, so the
        // offers cannot be tied to an id.
        if (mod == null || mod.lastFetchedId == -1) return;
        int identifiedId = mod.lastFetchedId;
        List<class_1914> list = new ArrayList<>();
        for (class_1914 o : offers) list.add(o);
        mod.tradeCache.put(identifiedId, list);
    }

    public int getLastEntityId() { return lastInteractedId; }
    /**
     * True once any offer list, even an empty one, has arrived for that entity id.
     */
    public boolean hasOffers(int id) { return tradeCache.containsKey(id); }

    // ── Tick ──────────────────────────────────────────────────────────────────

    private final List<class_3988> merchants = new ArrayList<>();

    /**
     * Rebuilds the merchant list once per tick so the render pass does not scan world entities
     * every frame.
     */
    @EventHandler
    private void onTick(TickEvent.Post event) {
        // The world and player are both needed for the entity scan and the interaction packet.
        if (mc.field_1687 == null || mc.field_1724 == null || !isEnabled()) return;

        double maxD    = maxDistance.getValue();
        // The distance limit and the sort are measured from this camera-derived position, not from
        // the player's feet.
        class_243 cam  = mc.field_1773.method_19418().method_71156();

        // Cleared and refilled each tick, so merchants that leave range or despawn disappear on
        // the next tick.
        merchants.clear();
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof class_3988 v)) continue;
            // Uses the squared distance so no square root is taken per entity.
            if (v.method_5707(cam) > maxD * maxD) continue;
            merchants.add(v);
        }
        // Sort far to close (painter's algorithm)
        merchants.sort((a, b) -> Double.compare(b.method_5707(cam), a.method_5707(cam)));

        // Only fetch trades while no screen is open
        if (mc.field_1755 == null) {
            // While any screen is open, including a trade screen, no new interaction is sent and
            // lastFetchedId keeps its value.
            fetchTradesForLookedAtVillager();
        }
    }

    /**
     * Sends one interaction per change of targeted merchant. Targeting A, then nothing, then A
     * again resets the id to -1 in between, so A is queried a second time.
     */
    private void fetchTradesForLookedAtVillager() {
        if (mc.field_1692 instanceof class_3988 m) {
            int id = m.method_5628();
            // Keeps the packet from being resent every tick while the same merchant stays
            // targeted.
            if (id == lastFetchedId) return;

            lastFetchedId = id;
            lastInteractedId = id;

            if (mc.method_1562() != null && mc.field_1724 != null) {
                // Builds an interaction for the targeted merchant with the main hand and the
                // player's current sneaking state. The trade list comes back only through the
                // server's reply.
                mc.method_1562().method_52787(class_2824.method_34207(
                        m, mc.field_1724.method_5715(), class_1268.field_5808));
            }
        } else if (mc.field_1692 == null || !(mc.field_1692 instanceof class_3988)) {
            // Clear lastFetchedId once we look away
            lastFetchedId = -1;
        }
    }

    // ── Entry ─────────────────────────────────────────────────────────────────

    @EventHandler
    private void onRender2D(Render2DEvent event) {
        // merchants is already sorted farthest first, so nearer panels are drawn later, over
        // farther ones.
        if (!isEnabled() || merchants.isEmpty()) return;

        for (class_3988 merchant : merchants) {
            List<class_1914> offers = tradeCache.get(merchant.method_5628());
            // Merchants with no offers received yet get no panel at all.
            if (offers == null) continue;

            // Interpolates the entity position with tickDelta so the panel follows the entity
            // smoothly between ticks.
            NametagUtils.set(pos, merchant, event.tickDelta);
            // Lifts the anchor 0.35 blocks above the top of the entity's bounding box.
            pos.add(0, merchant.method_17682() + 0.35, 0);
            // Skips merchants whose anchor cannot be projected onto the screen; pos then holds the
            // projected point that begin uses.
            if (!NametagUtils.to2D(pos, scaleSetting.getValue(), distScale.isEnabled())) continue;

            renderMerchantPanel(event.drawContext, merchant, offers);
        }
    }

    // ── Main Panel ────────────────────────────────────────────────────────────

    private void renderMerchantPanel(class_332 ctx, class_3988 merchant, List<class_1914> allOffers) {
        // The panel is built in four steps — filter, measure width, measure height, draw — and
        // each measuring step must add exactly what drawing later adds.
        class_327 tr = mc.field_1772;

        // Filter trades
        List<class_1914> visible = new ArrayList<>();
        if (showTrades.isEnabled()) {
            // For example, with a limit of 5 and locked offers hidden, locked offers are skipped
            // without counting. The loop stops after the fifth shown offer, so later offers are
            // never listed.
            int limit = (int) maxTrades.getValue();
            for (class_1914 o : allOffers) {
                // An offer flagged this way is drawn in the locked style and shows the ✗ marker.
                if (o.method_8255() && !showLocked.isEnabled()) continue;
                visible.add(o);
                if (visible.size() >= limit) break;
            }
        }

        // ── Layout constants ──
        final int PAD     = 5;
        final int ITEM_SZ = 16; // vanilla item render size
        // With item icons on, the row height is 20 px, which fits the 16 px icon with 2 px above
        // and below. Without icons it is the font height plus 3.
        final int ROW_H   = showItems.isEnabled() ? 20 : tr.field_2000 + 3;
        final int LH      = tr.field_2000;

        // ── Build rows ──
        String title   = merchant.method_5477().getString();
        String profStr = showProfession.isEnabled() ? buildProfession(merchant) : null;

        // A local record that freezes what each row needs, so the width pass and the draw pass
        // read the same values.
        record TradeRow(class_1799 buy1, class_1799 buy2, class_1799 sell,
                        boolean locked, int xp, int uses, int maxUses,
                        List<String> enchLabels) {}

        List<TradeRow> rows = new ArrayList<>();
        for (class_1914 o : visible) {
            class_1799 buy1  = o.method_19272();
            class_1799 buy2  = o.method_8247();
            class_1799 sell  = o.method_8250();

            List<String> enchs = new ArrayList<>();
            if (showEnchants.isEnabled()) {
                // Enchanted books carry enchants in StoredEnchantments, not regular Enchantments
                class_9304 stored = sell.method_58694(class_9334.field_49643);
                // Uses stored enchantments when the sold item has a non-empty set, which covers
                // enchanted books, and otherwise uses the item's own enchantments.
                class_9304 enc = (stored != null && !stored.method_57543())
                        ? stored : class_1890.method_57532(sell);
                for (class_6880<class_1887> holder : enc.method_57534()) {
                    int lvl = enc.method_57536(holder);
                    String label = enchName(holder) + (lvl > 1 ? " " + lvl : "");
                    enchs.add(label);
                }
            }
            // The XP value is 0 when the offer gives no experience, which buildRightStr later
            // hides.
            rows.add(new TradeRow(buy1, buy2, sell, o.method_8255(),
                    o.method_8256() ? o.method_19279() : 0,
                    o.method_8249(), o.method_8248(), enchs));
        }

        // ── Measure panel width ──
        int panelW = Math.max(100, tr.method_1727(title) + PAD * 2);
        // The panel is never narrower than 100 px, and it is widened to fit the title and the
        // profession line.
        if (profStr != null) panelW = Math.max(panelW, tr.method_1727(profStr) + PAD * 2);
        for (TradeRow row : rows) {
            int rowW = PAD * 2;
            if (showItems.isEnabled()) {
                if (!row.buy1.method_7960()) rowW += ITEM_SZ + 2;
                if (!row.buy2.method_7960()) rowW += ITEM_SZ + 2;
                // These widths mirror the draw loop: 18 px per buy icon, the arrow width plus 4,
                // and 19 px for the sell icon.
                rowW += tr.method_1727("→") + 4;
                if (!row.sell.method_7960()) rowW += ITEM_SZ + 3;
            }
            // Measures "?" for an empty sell item, while drawing uses the translated unknown
            // label, so the two widths can differ.
            rowW += tr.method_1727(row.sell.method_7960() ? "?" : row.sell.method_7964().getString());
            // Adds the right-hand string and PAD*2 of padding. For example, 10 + 18 + 18 + arrow +
            // 4 + 19 + name + right + 10 gives the row width.
            rowW += tr.method_1727(buildRightStr(row.locked, row.uses, row.maxUses, row.xp)) + PAD * 2;
            panelW = Math.max(panelW, rowW);
            // Enchant sub-lines
            for (String ench : row.enchLabels) {
                // Measured with the curse marker still in the label, so curse lines are measured
                // wider than they are drawn.
                panelW = Math.max(panelW, tr.method_1727("  ✦ " + ench) + PAD * 2);
            }
        }

        // ── Measure panel height ──
        int panelH = PAD;
        // For example, with a 9 px font, a profession line and two item rows, one with a single
        // enchantment: 5+11+11+4+20+20+8+5 = 84 px.
        panelH += LH + 2;                              // title
        if (profStr != null) panelH += LH + 2;         // profession
        if (!rows.isEmpty()) {
            panelH += 4;                               // spacer
            for (TradeRow row : rows) {
                panelH += ROW_H;
                // Each enchantment line takes LH-1 px, matching the step in the draw loop.
                panelH += row.enchLabels.size() * (LH - 1);
            }
        }
        panelH += PAD;

        // ── Begin transform ──
        NametagUtils.begin(pos, ctx);
        // Centres the panel horizontally on the projected point and puts its bottom edge at that
        // point, so the panel sits above the anchor.
        int px = -panelW / 2;
        int py = -panelH;

        // The background goes down first so the text and icons drawn after it stay on top.
        drawPanel(ctx, px, py, panelW, panelH);

        int cx = px + PAD;
        int cy = py + PAD;

        // Title
        drawT(ctx, tr, title, cx, cy, accentARGB(), true);
        cy += LH + 2;

        if (profStr != null) {
            drawT(ctx, tr, profStr, cx, cy, dimARGB(0.6f), false);
            cy += LH + 2;
        }

        // Rows
        if (!rows.isEmpty()) {
            // A 1 px divider at 28% text alpha, inset 2 px; the 4 px advance matches the spacer
            // counted in panelH.
            ctx.method_25294(px + 2, cy, px + panelW - 2, cy + 1, dimARGB(0.28f));
            cy += 4;
        }

        for (TradeRow row : rows) {
            boolean locked = row.locked;
            // Row bg
            int rowBg = locked ? argb(0.18f, 0.03f, 0.03f, 0.50f) : argb(0.04f, 0.12f, 0.04f, 0.35f);
            // The row background stops 1 px short of ROW_H, leaving a gap between rows.
            ctx.method_25294(px + 2, cy, px + panelW - 2, cy + ROW_H - 1, rowBg);

            int ix = cx;
            // (20-16)/2 puts icons 2 px below the row top; text uses (ROW_H-LH)/2, which is 5 px
            // with a 9 px font.
            int iy = cy + (ROW_H - ITEM_SZ) / 2;

            if (showItems.isEnabled()) {
                // Buy 1
                if (!row.buy1.method_7960()) {
                    ctx.method_51427(row.buy1, ix, iy);
                    ctx.method_51431(tr, row.buy1, ix, iy);
                    ix += ITEM_SZ + 2;
                }
                // Buy 2
                if (!row.buy2.method_7960()) {
                    ctx.method_51427(row.buy2, ix, iy);
                    ctx.method_51431(tr, row.buy2, ix, iy);
                    ix += ITEM_SZ + 2;
                }
                // Arrow
                drawT(ctx, tr, "→", ix, cy + (ROW_H - LH) / 2, locked ? lockedARGB() : dimARGB(0.5f), false);
                ix += tr.method_1727("→") + 4;
                // Sell
                if (!row.sell.method_7960()) {
                    ctx.method_51427(row.sell, ix, iy);
                    ctx.method_51431(tr, row.sell, ix, iy);
                    ix += ITEM_SZ + 3;
                }
            }

            // Sell name
            String sellName = row.sell.method_7960() ? Lang.t("mod.villager.unknown") : row.sell.method_7964().getString();
            // Truncate if too long
            String rightStr = buildRightStr(locked, row.uses, row.maxUses, row.xp);
            int rightW = tr.method_1727(rightStr) + PAD;
            // The room left for the name, from ix up to the right-hand string and its PAD of
            // spacing.
            int maxNamePx = px + panelW - rightW - ix;
            // When the name is too wide and longer than 3 characters, it drops just its last
            // character and adds an ellipsis. A 20-character name becomes 19 plus "…".
            if (tr.method_1727(sellName) > maxNamePx && sellName.length() > 3) {
                sellName = sellName.substring(0, Math.max(3, sellName.length() - 1)) + "…";
            }
            // Locked names use the locked colour at 70% of its alpha and are drawn with a shadow;
            // other names use the text colour.
            int nameCol = locked ? applyAlpha(lockedARGB(), 0.70f) : textARGB();
            drawT(ctx, tr, sellName, ix, cy + (ROW_H - LH) / 2, nameCol, locked);

            // Right: uses + xp (right-aligned)
            int riX = (px + panelW - PAD) - tr.method_1727(rightStr);
            // Right-aligns the string so it ends PAD px inside the panel's right edge.
            drawT(ctx, tr, rightStr, riX, cy + (ROW_H - LH) / 2, locked ? lockedARGB() : xpARGB(), false);

            cy += ROW_H;

            // Enchant sub-lines
            for (String ench : row.enchLabels) {
                // The marker added by enchName flags curses; it is stripped here and chooses the
                // locked colour instead of the XP colour.
                boolean curse = ench.startsWith("✦C ");
                String label = curse ? ench.replace("✦C ", "") : ench;
                drawT(ctx, tr, "  ✦ " + label, cx, cy, curse ? lockedARGB() : xpARGB(), false);
                cy += LH - 1;
            }
        }

        // Closes the transform opened by begin; every exit after begin must reach this line.
        NametagUtils.end(ctx);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private String buildProfession(class_3988 merchant) {
        // Villagers get "profession · level" followed by the XP prefix and their experience
        // points. Wandering traders get a fixed label, and any other merchant gets an empty
        // string, which still counts as a profession line.
        if (merchant instanceof class_1646 v) {
            class_3850 data = v.method_7231();
            return String.format("%s · %s%s%d",
                    Lang.t(profName(data.comp_3521())),
                    Lang.t(levelName(data.comp_3522())),
                    Lang.t("villager.prof.xp_prefix"),
                    v.method_19269());
        }
        // Reached for a merchant that is not a villager.
        if (merchant instanceof class_3989) return Lang.t("villager.trader");
        return "";
    }

    /**
     * Builds the right-hand text that both the width pass and the draw pass use.
     */
    private String buildRightStr(boolean locked, int uses, int maxUses, int xp) {
        // A locked offer shows only this marker, hiding its use count and XP.
        if (locked) return "✗";
        StringBuilder sb = new StringBuilder();
        if (showUseCount.isEnabled()) sb.append(uses).append("/").append(maxUses);
        if (showXP.isEnabled() && xp > 0) {
            // With uses 3 of 12 and 5 XP, the result is "3/12  +5" followed by the translated
            // unit.
            if (!sb.isEmpty()) sb.append("  ");
            sb.append("+").append(xp).append(Lang.t("villager.xp_unit"));
        }
        // Returns an empty string when both parts are turned off or the XP is 0 with counts
        // hidden.
        return sb.isEmpty() ? "" : sb.toString();
    }

    /**
     * Draws the background, then the accent bar and border only when the border setting is on.
     */
    private void drawPanel(class_332 ctx, int x, int y, int w, int h) {
        // Rounded bg approximation
        roundRect(ctx, x, y, w, h, bgARGB());

        if (showBorderSetting.isEnabled()) {
            // Top accent bar
            int ac = accentARGB();
            // A 2 px solid accent bar along the top, then a 2 px strip below it at 18% of the
            // accent alpha.
            ctx.method_25294(x + 2, y,         x + w - 2, y + 2, ac);
            ctx.method_25294(x + 2, y + 2,     x + w - 2, y + 4, applyAlpha(ac, 0.18f));
            // Border
            roundBorder(ctx, x, y, w, h, borderARGB());
        }
    }

    /**
     * Uses the shadowed draw call when shadow is true and the plain call otherwise.
     */
    private static void drawT(class_332 ctx, class_327 tr, String s, int x, int y, int col, boolean shadow) {
        if (shadow) ctx.method_25303(tr, s, x, y, col);
        else        ctx.method_51433(tr, s, x, y, col, false);
    }

    // ── Color helpers ─────────────────────────────────────────────────────────

    private int bgARGB() {
        // Takes only RGB from bgColor; the alpha comes from bgOpacity.
        float[] rgba = bgColor.getColor().getFloatColorWAlpha();
        return argb(rgba[0], rgba[1], rgba[2], (float) bgOpacity.getValue());
    }
    private int accentARGB() { float[] rgba = accentColor.getColor().getFloatColorWAlpha(); return argb(rgba[0], rgba[1], rgba[2], rgba[3]); }
    private int borderARGB() { float[] rgba = borderColor.getColor().getFloatColorWAlpha(); return argb(rgba[0], rgba[1], rgba[2], rgba[3]); }
    private int textARGB()   { float[] rgba = textColor.getColor().getFloatColorWAlpha();   return argb(rgba[0], rgba[1], rgba[2], rgba[3]); }
    private int lockedARGB() { float[] rgba = lockedColor.getColor().getFloatColorWAlpha(); return argb(rgba[0], rgba[1], rgba[2], rgba[3]); }
    private int xpARGB()     { float[] rgba = xpColor.getColor().getFloatColorWAlpha();     return argb(rgba[0], rgba[1], rgba[2], rgba[3]); }
    private int dimARGB(float a) { return applyAlpha(textARGB(), a); }

    /**
     * Packs the 0..1 floats into 0xAARRGGBB by truncation, so 0.5 becomes 127 (0x7F) and 1.0
     * becomes 255.
     */
    private static int argb(float r, float g, float b, float a) {
        return ((int)(a*255)&0xFF)<<24 | ((int)(r*255)&0xFF)<<16 | ((int)(g*255)&0xFF)<<8 | (int)(b*255)&0xFF;
    }
    /**
     * Scales the existing alpha by a clamped to 0..1. For example, 0xFF at 0.5 gives 127, and any
     * factor above 1 leaves the alpha unchanged.
     */
    private static int applyAlpha(int c, float a) {
        int base = (int)(((c>>>24)&0xFF) * Math.min(1f, Math.max(0f, a)));
        return (base << 24) | (c & 0x00FFFFFF);
    }

    /**
     * Three overlapping fills, inset 2, 0 and 1 px, cut the corners into steps that look rounded.
     */
    private void roundRect(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_25294(x+2, y,   x+w-2, y+h, c);
        ctx.method_25294(x,   y+2, x+w,   y+h-2, c);
        ctx.method_25294(x+1, y+1, x+w-1, y+h-1, c);
    }
    /**
     * Four edge lines stop 2 px from each corner, and four single pixels fill the diagonal corner
     * steps to match roundRect.
     */
    private void roundBorder(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_25294(x+2, y,       x+w-2, y+1,     c);
        ctx.method_25294(x+2, y+h-1,   x+w-2, y+h,     c);
        ctx.method_25294(x,   y+2,     x+1,   y+h-2,   c);
        ctx.method_25294(x+w-1, y+2,   x+w,   y+h-2,   c);
        ctx.method_25294(x+1, y+1,     x+2,   y+2,     c);
        ctx.method_25294(x+w-2, y+1,   x+w-1, y+2,     c);
        ctx.method_25294(x+1, y+h-2,   x+2,   y+h-1,   c);
        ctx.method_25294(x+w-2, y+h-2, x+w-1, y+h-1,   c);
    }

    // ── Data name helpers ─────────────────────────────────────────────────────

    private static String profName(class_6880<class_3852> entry) {
        // Takes the path of the registry key, and uses "none" when the entry has no key.
        String id = entry.method_40230().map(k -> k.method_29177().method_12832()).orElse("none");
        String key = switch (id) {
            case "none"         -> "villager.prof.none";
            case "nitwit"       -> "villager.prof.nitwit";
            case "armorer"      -> "villager.prof.armorer";
            case "butcher"      -> "villager.prof.butcher";
            case "cartographer" -> "villager.prof.cartographer";
            case "cleric"       -> "villager.prof.cleric";
            case "farmer"       -> "villager.prof.farmer";
            case "fisherman"    -> "villager.prof.fisherman";
            case "fletcher"     -> "villager.prof.fletcher";
            case "leatherworker"-> "villager.prof.leatherworker";
            case "librarian"    -> "villager.prof.librarian";
            case "mason"        -> "villager.prof.mason";
            case "shepherd"     -> "villager.prof.shepherd";
            case "toolsmith"    -> "villager.prof.toolsmith";
            case "weaponsmith"  -> "villager.prof.weaponsmith";
            // An empty path maps to the unknown label. Other unlisted ids return null and fall
            // through to capitalisation.
            default             -> id.isEmpty() ? "mod.villager.unknown" : null;
        };
        // Unlisted ids just get an upper-case first letter, so "foo_bar" becomes "Foo_bar". The
        // empty case never gets here, so charAt(0) is safe.
        return key != null ? Lang.t(key) : Character.toUpperCase(id.charAt(0)) + id.substring(1);
    }

    /**
     * Levels 1 to 5 are translated; any other value prints as "Lv" plus the number, for example
     * "Lv0".
     */
    private static String levelName(int lv) {
        return switch (lv) {
            case 1 -> Lang.t("villager.level.1");
            case 2 -> Lang.t("villager.level.2");
            case 3 -> Lang.t("villager.level.3");
            case 4 -> Lang.t("villager.level.4");
            case 5 -> Lang.t("villager.level.5");
            default -> "Lv" + lv;
        };
    }

    /**
     * Returns a translated or fallback enchantment name. For enchantments in the curse tag, it
     * adds a marker that the draw loop detects and strips.
     */
    private String enchName(class_6880<class_1887> holder) {
        if (holder.method_40230().isEmpty()) return Lang.t("mod.villager.unknown");
        String id = holder.method_40230().get().method_29177().method_12832();
        // Curses are marked via the curse enchantment tag
        boolean curse = holder.method_40220(class_9636.field_51551);
        // This marker must match the one the draw loop tests for, including the trailing space.
        String prefix = curse ? "✦C " : "";
        String key = switch (id) {
            // Armor
            case "protection"            -> "enchant.protection";
            case "fire_protection"       -> "enchant.fire_protection";
            case "projectile_protection" -> "enchant.projectile_protection";
            case "blast_protection"      -> "enchant.blast_protection";
            case "feather_falling"       -> "enchant.feather_falling";
            case "thorns"                -> "enchant.thorns";
            case "unbreaking"            -> "enchant.unbreaking";
            case "mending"               -> "enchant.mending";
            case "binding_curse"         -> "enchant.binding_curse";
            case "vanishing_curse"       -> "enchant.vanishing_curse";
            // Weapons
            case "sharpness"             -> "enchant.sharpness";
            case "smite"                 -> "enchant.smite";
            case "bane_of_arthropods"    -> "enchant.bane_of_arthropods";
            case "fire_aspect"           -> "enchant.fire_aspect";
            case "looting"               -> "enchant.looting";
            case "knockback"             -> "enchant.knockback";
            case "sweeping_edge"         -> "enchant.sweeping_edge";
            // Bow
            case "power"                 -> "enchant.power";
            case "punch"                 -> "enchant.punch";
            case "flame"                 -> "enchant.flame";
            case "infinity"              -> "enchant.infinity";
            // Tools
            case "efficiency"            -> "enchant.efficiency";
            case "fortune"               -> "enchant.fortune";
            case "silk_touch"            -> "enchant.silk_touch";
            // Fishing
            case "luck_of_the_sea"       -> "enchant.luck_of_the_sea";
            case "lure"                  -> "enchant.lure";
            // Aqua
            case "respiration"           -> "enchant.respiration";
            case "aqua_affinity"         -> "enchant.aqua_affinity";
            case "depth_strider"         -> "enchant.depth_strider";
            case "frost_walker"          -> "enchant.frost_walker";
            // Trident
            case "loyalty"               -> "enchant.loyalty";
            case "impaling"              -> "enchant.impaling";
            case "riptide"               -> "enchant.riptide";
            case "channeling"            -> "enchant.channeling";
            // Crossbow
            case "multishot"             -> "enchant.multishot";
            case "quick_charge"          -> "enchant.quick_charge";
            case "piercing"              -> "enchant.piercing";
            // Mace
            case "density"               -> "enchant.density";
            case "breach"                -> "enchant.breach";
            case "wind_burst"            -> "enchant.wind_burst";
            // Other
            case "soul_speed"            -> "enchant.soul_speed";
            case "swift_sneak"           -> "enchant.swift_sneak";
            // Unlisted ids fall back to formatting the raw path.
            default                      -> null;
        };
        String name;
        if (key != null) {
            name = Lang.t(key);
        } else {
            // "wind_burst" would become "Wind burst": underscores turn into spaces and the first
            // letter is capitalised.
            String raw = id.replace("_", " ");
            String cap = raw.isEmpty() ? "?" : Character.toUpperCase(raw.charAt(0)) + raw.substring(1);
            // Names over 18 characters are cut to 17 characters plus a period, so the fallback
            // name stays at 18 characters.
            name = cap.length() > 18 ? cap.substring(0, 17) + "." : cap;
        }
        return prefix + name;
    }
}
