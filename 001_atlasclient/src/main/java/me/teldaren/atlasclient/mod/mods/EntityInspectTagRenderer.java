/*
 * Draws an info panel above nearby class_1309 entities on each 2D render event. The panel has up
 * to four sections (name, HP, armor, distance). The entity under the crosshair gets a full-opacity
 * panel. Any other entity is drawn only while its timestamp in lastSeenMap is under FADE_MS old,
 * with alpha falling linearly to zero. Two static structures are shared across frames: lastSeenMap
 * and the candidates list, which is rebuilt at most every CANDIDATE_REFRESH_MS. Each panel is
 * measured first, then its background, accent and border are drawn, then its sections left to
 * right, all between NametagUtils.begin and end.
 */
package me.teldaren.atlasclient.mod.mods;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.Render2DEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.hud.util.EntityInspectHud;
import me.teldaren.atlasclient.mixin.CameraAccessor;
import me.teldaren.atlasclient.utils.render.NametagUtils;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_640;

import org.joml.Vector3d;

/**
 * Renders entity info tags above nearby entities, fading out after they leave the crosshair.
 */
public class EntityInspectTagRenderer {

    // ── Fade state ────────────────────────────────────────────────────────────
    /** Duration in ms of the fade-out after an entity leaves the crosshair */
    private static final long FADE_MS = 350;
    /** Map entity ID → last-seen timestamp (ms) */
    private static final Map<Integer, Long> lastSeenMap = new HashMap<>();

    // ── Reusable buffers ──────────────────────────────────────────────────────
    private static final Vector3d pos = new Vector3d();
    /**
     * Entities within range of the camera; kept between refreshes so frames inside the same 50 ms
     * window reuse the last search.
     */
    private static final List<class_1309> candidates = new ArrayList<>();
    /**
     * Time of the last candidate rebuild; starts at 0 so the first frame always rebuilds.
     */
    private static long lastCandidateRefresh = 0;
    private static final long CANDIDATE_REFRESH_MS = 50; // 20 Hz


    /**
     * Runs once per 2D frame and does nothing unless the mod instance exists, is enabled, and both
     * client fields used below are non-null.
     */
    @EventHandler
    public void onRender2D(Render2DEvent event) {
        EntityInspectTagMod mod = EntityInspectTagMod.INSTANCE;
        if (mod == null || !mod.isEnabled()) return;
        if (Client.mc.field_1724 == null || Client.mc.field_1687 == null) return;

        double maxRange = mod.range.getValue();
        // Squared range lets the sphere test below compare against dx²+dy²+dz² without a square
        // root.
        double maxRangeSq = maxRange * maxRange;
        class_243 camPos = ((CameraAccessor) Client.mc.field_1773.method_19418()).atlas$getPos();

        // ── Find entity under crosshair (focus target) ─────────────────────
        class_1309 crosshairTarget = EntityInspectHud.getFocusedEntity(Client.mc.field_1724);

        // ── Refresh last-seen map for crosshair target ─────────────────────
        long now = System.currentTimeMillis();
        // Stamping the focused entity every frame keeps its fade timer at zero; after it leaves
        // the crosshair its age grows from this value.
        if (crosshairTarget != null) {
            lastSeenMap.put(crosshairTarget.method_5628(), now);
        }

        // ── Periodically refresh nearby candidates ─────────────────────────
        if (now - lastCandidateRefresh >= CANDIDATE_REFRESH_MS) {
            // The timestamp is updated before the rebuild, so the next rebuild comes no sooner
            // than 50 ms later, whatever this frame finds.
            lastCandidateRefresh = now;
            candidates.clear();
            // The cube of side 2·maxRange only narrows the query; the exact sphere test comes
            // later in the loop.
            class_238 searchBox = new class_238(
                camPos.field_1352 - maxRange, camPos.field_1351 - maxRange, camPos.field_1350 - maxRange,
                camPos.field_1352 + maxRange, camPos.field_1351 + maxRange, camPos.field_1350 + maxRange
            );
            for (class_1297 entity : Client.mc.field_1687.method_8335(Client.mc.field_1724, searchBox)) {
                // Only class_1309 entities are kept; class_1531 entities and those for which
                // method_6059(class_1294.field_5905) is true are skipped.
                if (!(entity instanceof class_1309 living)) continue;
                if (living instanceof class_1531) continue;
                if (living.method_6059(class_1294.field_5905)) continue;
                double dx = living.method_23317() - camPos.field_1352;
                double dy = living.method_23318() - camPos.field_1351;
                double dz = living.method_23321() - camPos.field_1350;
                // Example: with range 10, an entity at offset (6, 0, 8) has 36+64 = 100 ≤ 100 and
                // is kept, while (8, 0, 8) gives 128 and is dropped, even though it lies inside
                // the box.
                if (dx*dx+dy*dy+dz*dz <= maxRangeSq) candidates.add(living);
            }
            // Drop last-seen entries whose fade has finished
            lastSeenMap.entrySet().removeIf(e -> now - e.getValue() > FADE_MS);
        }

        // ── Add crosshair target if not already in candidates ──────────────
        if (crosshairTarget != null && !candidates.contains(crosshairTarget)) {
            // The focus target is added even between refreshes or outside the range sphere, and
            // the contains check stops it from being drawn twice.
            candidates.add(crosshairTarget);
        }
        // Nothing is drawn when no entity is in range and nothing is focused.
        if (candidates.isEmpty()) return;

        // ── Fonts ─────────────────────────────────────────────────────────
        class_327 tr = Client.mc.field_1772;
        final int PAD_V = 4;   // vertical padding
        final int PAD_H = 6;   // horizontal padding per section
        final int SEP_W = 1;   // separator width
        final int SEP_PAD = 5; // separator horizontal inset
        final int BAR_H = 3;   // HP/armor bar height
        final int BAR_GAP = 2; // gap between bar and text
        final int SEC_MIN_W = 38; // minimum section inner width

        int lineH = tr.field_2000;        // 9
        int innerH = lineH + BAR_GAP + BAR_H;  // 9 + 2 + 3 = 14

        // Candidates that are not the focus target and have no lastSeenMap entry are skipped. In
        // effect, only entities seen under the crosshair within the last 350 ms get a panel.
        for (class_1309 entity : candidates) {
            boolean isCrosshair = (entity == crosshairTarget);

            // ── Fade alpha ────────────────────────────────────────────────
            float alpha;
            if (isCrosshair) {
                alpha = 1.0f;
            } else {
                Long lastSeen = lastSeenMap.get(entity.method_5628());
                if (lastSeen == null) continue; // not recently under crosshair — skip
                long age = now - lastSeen;
                // This removes stale entries between the 50 ms map sweeps.
                if (age > FADE_MS) {
                    lastSeenMap.remove(entity.method_5628());
                    continue;
                }
                // Example: 175 ms after leaving the crosshair, alpha = 1 − 175/350 = 0.5.
                alpha = 1.0f - (float)(age) / (float) FADE_MS;
            }
            // Below 0.02 (an age beyond about 343 ms), the panel is skipped rather than drawn
            // almost invisible.
            if (alpha < 0.02f) continue;

            // ── World → screen ───────────────────────────────────────────
            NametagUtils.set(pos, entity, event.tickDelta);
            // Raises the anchor by the entity's method_17682() value plus 0.3, so the panel sits
            // above that point.
            pos.add(0, entity.method_17682() + 0.3, 0);
            // When the projection returns false, this entity gets no panel this frame.
            if (!NametagUtils.to2D(pos, mod.scale.getValue(), true)) continue;

            // ── Pre-compute all values ───────────────────────────────────
            boolean showNm  = mod.showName.isEnabled();
            boolean showHp  = mod.showHealth.isEnabled();
            boolean showHpB = showHp && mod.showHpBar.isEnabled();
            // The armor section is hidden entirely when the armor value is zero, even if showArmor
            // is enabled.
            boolean showAr  = mod.showArmor.isEnabled() && entity.method_6096() > 0;
            boolean showArB = showAr && mod.showArmorBar.isEnabled();
            boolean showDst = mod.showDistance.isEnabled();

            // Name
            class_2561 name = null;
            if (showNm) {
                // For class_1657 entities, this prefers the method_2971 text from the entry looked
                // up by method_5667 and falls back to method_5477 when no entry or text exists.
                if (entity instanceof class_1657 player && Client.mc.method_1562() != null) {
                    class_640 entry = Client.mc.method_1562().method_2871(player.method_5667());
                    name = (entry != null && entry.method_2971() != null)
                        ? entry.method_2971() : entity.method_5477();
                } else {
                    name = entity.method_5477();
                }
            }

            // HP
            float hp = entity.method_6032();
            float maxHp = entity.method_6063();
            // The ratio is clamped to 1 and set to 0 when maxHp is not positive, so bar widths
            // stay within the section. Example: 15/20 gives 0.75.
            float hpPct = maxHp > 0 ? Math.min(1f, hp / maxHp) : 0f;

            // Armor
            int arVal = entity.method_6096();
            // Armor is scaled against a fixed 20. Example: 10 gives 0.5, and 25 is capped at 1.
            float arPct = Math.min(1f, arVal / 20f);

            // Distance
            double distD = Math.sqrt(
                  Math.pow(entity.method_23317() - camPos.field_1352, 2)
                + Math.pow(entity.method_23318() - camPos.field_1351, 2)
                + Math.pow(entity.method_23321() - camPos.field_1350, 2)
            );
            // Distance is measured from the camera to the entity position, not to the raised
            // anchor.
            String dstStr = showDst ? fmt1((float) distD) + "m" : null;

            // ── Measure section widths (computed BEFORE bg, as pure measurement) ──
            if (!showNm && !showHp && !showAr && !showDst) continue; // nothing enabled

            int nmSecW  = 0;   // name section
            int hpSecW  = 0;   // HP section
            int arSecW  = 0;   // armor section
            int dstSecW = 0;   // distance section

            if (name != null) {
                // The name is measured without styling and given one extra pixel; every section is
                // padded by PAD_H on both sides around an inner width of at least SEC_MIN_W.
                // Example: a 20 px name gives 6+38+6 = 50.
                nmSecW = PAD_H + Math.max(tr.method_30880(name.method_30937()) + 1, SEC_MIN_W) + PAD_H;
            }

            String hpText = showHp ? fmt1(hp) + " / " + fmt1(maxHp) + " ❤" : null;
            if (showHp) {
                int tw = hpText != null ? tr.method_1727(hpText) : 0;
                // Example: HP text 60 px wide gives 6+60+6 = 72.
                hpSecW = PAD_H + Math.max(tw, SEC_MIN_W) + PAD_H;
            }

            String arText = showAr ? arVal + " / 20 ⛨" : null;
            if (showAr) {
                int tw = arText != null ? tr.method_1727(arText) : 0;
                arSecW = PAD_H + Math.max(tw, SEC_MIN_W) + PAD_H;
            }

            if (dstStr != null) {
                // The distance section uses a smaller minimum inner width of 30, so "5m" still
                // gets 6+30+6 = 42.
                dstSecW = PAD_H + Math.max(tr.method_1727(dstStr), SEC_MIN_W - 8) + PAD_H;
            }

            int secCount = (name != null ? 1 : 0) + (showHp ? 1 : 0) + (showAr ? 1 : 0) + (dstStr != null ? 1 : 0);
            // Each gap between sections takes SEP_PAD·2+SEP_W = 11 px; with three sections, that
            // adds 22. This must match the cx advance in each draw block, or sections will spill
            // past the panel.
            int sepTotalW = secCount > 1 ? (secCount - 1) * (SEP_PAD * 2 + SEP_W) : 0;

            int panW = nmSecW + hpSecW + arSecW + dstSecW + sepTotalW;

            // Row height: bars inside each section (not stacked vertically), plus optional accent
            boolean anyBar = showHpB || showArB;
            int contentH = anyBar ? lineH + BAR_GAP + BAR_H : lineH;
            int panH = PAD_V + contentH + PAD_V;
            // The 2 extra rows are reserved whenever the entity is focused, but the content only
            // moves down when showAccent is on.
            if (isCrosshair) panH += 2; // accent line on top

            // ── Draw at origin (NametagUtils handles translation) ─────────
            int x0 = -panW / 2;
            // With x0 = −panW/2 and y0 = −panH, the panel is centred horizontally on the projected
            // point and its bottom edge sits on it.
            int y0 = -panH;

            // Coordinates from here on are relative to the projected anchor until the matching
            // NametagUtils.end.
            NametagUtils.begin(pos, event.drawContext);

            // ── Background ────────────────────────────────────────────────
            event.drawContext.method_25294(x0, y0, x0 + panW, y0 + panH,
                argb(mod.bgColor.getColor(), (float) mod.bgOpacity.getValue() * alpha));

            // Accent line (crosshair target only)
            int drawY0 = y0;
            // The accent band is drawn over the top 2 rows of the background, and drawY0 shifts
            // all content below it.
            if (isCrosshair && mod.showAccent.isEnabled()) {
                event.drawContext.method_25294(x0, y0, x0 + panW, y0 + 2,
                    argb(mod.accentColor.getColor(), alpha));
                drawY0 = y0 + 2;
            }

            // Border
            if (mod.showBorder.isEnabled()) {
                // The four 1 px rectangles trace the panel's outer edge at 90% of the fade alpha.
                int bd = argb(mod.borderColor.getColor(), alpha * 0.9f);
                event.drawContext.method_25294(x0,        y0,        x0+panW, y0+1,     bd);
                event.drawContext.method_25294(x0,        y0+panH-1, x0+panW, y0+panH,  bd);
                event.drawContext.method_25294(x0,        y0,        x0+1,    y0+panH,  bd);
                event.drawContext.method_25294(x0+panW-1, y0,        x0+panW, y0+panH,  bd);
            }

            // ── Draw sections ─────────────────────────────────────────────
            int cx = x0;           // current x position
            // Sections all share this top line; each one either centres its text in contentH or
            // stacks a bar above it.
            int midY = drawY0 + PAD_V; // top of content area
            boolean firstSec = true;

            // -- Name (with shadow — no transparent pill) ──────────────────
            if (name != null) {
                // The separator is drawn only after a preceding section, so the leftmost section
                // starts flush at x0.
                if (!firstSec) {
                    int sx = cx + SEP_PAD;
                    event.drawContext.method_25294(sx, drawY0 + PAD_V, sx + SEP_W, drawY0 + PAD_V + contentH,
                        argb(mod.borderColor.getColor(), alpha * 0.45f));
                    cx += SEP_PAD * 2 + SEP_W;
                }
                int tx = cx + PAD_H;
                int secInner = nmSecW - PAD_H * 2;
                // The inner width minus the text width, halved, centres the name. Example: inner
                // 38 and text 20 gives an offset of 9.
                int nameX = tx + (secInner - tr.method_30880(name.method_30937())) / 2;
                int nameY = midY + (contentH - lineH) / 2;
                // bold name drawn with shadow for contrast on any background
                event.drawContext.method_51430(tr,
                    name.method_27661().method_27694(s -> s.method_10982(true)).method_30937(),
                    nameX, nameY,
                    argb(mod.nameColor.getColor(), alpha), true);
                // Advancing cx by the measured width keeps the drawing in step with panW from the
                // measurement phase.
                cx += nmSecW;
                firstSec = false;
            }

            // -- HP ───────────────────────────────────────────────────────
            if (showHp) {
                if (!firstSec) {
                    int sx = cx + SEP_PAD;
                    event.drawContext.method_25294(sx, drawY0 + PAD_V, sx + SEP_W, drawY0 + PAD_V + contentH,
                        argb(mod.borderColor.getColor(), alpha * 0.45f));
                    cx += SEP_PAD * 2 + SEP_W;
                }
                int tx = cx + PAD_H;
                int secInner = hpSecW - PAD_H * 2;
                Color hpBase = mod.hpColor.getColor();
                int hpFill = argb(hpBase, alpha);

                // Text position: if bar mode, text sits below the bar; else vertically centred
                int curY = midY;
                if (showHpB) {
                    // Bar on top, text below
                    int byBar = curY;
                    // The dark track spans the whole inner width, and the coloured fill is drawn
                    // over it.
                    event.drawContext.method_25294(tx, byBar, tx + secInner, byBar + BAR_H, darkBg(alpha));
                    if (hpPct > 0f) {
                        // Example: an inner width of 38 at 0.75 gives a 28 px fill. Any positive
                        // percentage shows at least 1 px, so a sliver of HP stays visible.
                        int fw = Math.max(1, (int)(secInner * hpPct));
                        event.drawContext.method_25294(tx, byBar, tx + fw, byBar + BAR_H, hpFill);
                        event.drawContext.method_25294(tx, byBar, tx + fw, byBar + 1,
                            argb(brighten(hpBase), alpha * 0.35f));
                    }
                    // With a bar, the text starts BAR_H+BAR_GAP below the top, which is exactly
                    // the rest of contentH.
                    curY += BAR_H + BAR_GAP; // text goes below the bar
                } else {
                    // Without a bar in this section, the text is centred, which matters when only
                    // the armor bar made contentH taller.
                    curY += (contentH - lineH) / 2; // vertically centred
                }
                if (hpText != null) {
                    event.drawContext.method_51433(tr, hpText, tx, curY, hpFill, false);
                }
                cx += hpSecW;
                firstSec = false;
            }

            // -- Armor ─────────────────────────────────────────────────────
            if (showAr) {
                if (!firstSec) {
                    int sx = cx + SEP_PAD;
                    event.drawContext.method_25294(sx, drawY0 + PAD_V, sx + SEP_W, drawY0 + PAD_V + contentH,
                        argb(mod.borderColor.getColor(), alpha * 0.45f));
                    cx += SEP_PAD * 2 + SEP_W;
                }
                int tx = cx + PAD_H;
                int secInner = arSecW - PAD_H * 2;
                Color armorBase = mod.armorColor.getColor();
                int arFill = argb(armorBase, alpha);

                int curY = midY;
                if (showArB) {
                    int byBar = curY;
                    event.drawContext.method_25294(tx, byBar, tx + secInner, byBar + BAR_H, darkBg(alpha));
                    if (arPct > 0f) {
                        int fw = Math.max(1, (int)(secInner * arPct));
                        event.drawContext.method_25294(tx, byBar, tx + fw, byBar + BAR_H, arFill);
                        event.drawContext.method_25294(tx, byBar, tx + fw, byBar + 1,
                            argb(brighten(armorBase), alpha * 0.30f));
                    }
                    curY += BAR_H + BAR_GAP;
                } else {
                    curY += (contentH - lineH) / 2;
                }
                if (arText != null) {
                    event.drawContext.method_51433(tr, arText, tx, curY, arFill, false);
                }
                cx += arSecW;
                firstSec = false;
            }

            // -- Distance ──────────────────────────────────────────────────
            if (dstStr != null) {
                if (!firstSec) {
                    int sx = cx + SEP_PAD;
                    event.drawContext.method_25294(sx, drawY0 + PAD_V, sx + SEP_W, drawY0 + PAD_V + contentH,
                        argb(mod.borderColor.getColor(), alpha * 0.45f));
                    cx += SEP_PAD * 2 + SEP_W;
                }
                int tx = cx + PAD_H;
                int dstY = midY + (contentH - lineH) / 2;
                // Distance text uses a fixed colour whose alpha peaks at 145 rather than 255, so
                // it stays dimmer than the other sections.
                int da = Math.min(255, (int)(alpha * 145));
                int dCol = (da << 24) | 0x8899BB;
                event.drawContext.method_51433(tr, dstStr, tx, dstY, dCol, false);
            }

            // This closes the begin call for each panel that reached the drawing stage.
            NametagUtils.end(event.drawContext);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static int argb(java.awt.Color c, float alpha) {
        // The colour's own alpha is multiplied by the fade alpha. Example: a colour with alpha 255
        // at fade 0.5 gives (int)(127.5) = 127.
        int a = Math.min(255, (int)((c.getAlpha() / 255f) * alpha * 255));
        return (a << 24) | (c.getRed() << 16) | (c.getGreen() << 8) | c.getBlue();
    }
    private static int darkBg(float alpha) {
        // The bar track's alpha is at most 195, scaled by the fade.
        int a = Math.min(255, (int)(alpha * 195));
        return (a << 24) | 0x070912;
    }
    private static java.awt.Color brighten(java.awt.Color c) {
        // Each channel is multiplied by 1.25 and capped. Example: 200 becomes 250, 220 becomes
        // 255, and alpha is kept.
        return new java.awt.Color(
            Math.min(255, (int)(c.getRed()   * 1.25f)),
            Math.min(255, (int)(c.getGreen() * 1.25f)),
            Math.min(255, (int)(c.getBlue()  * 1.25f)),
            c.getAlpha());
    }
    /** Format float to 1 decimal: 19.0 → "19", 19.5 → "19.5" */
    private static String fmt1(float v) {
        // Rounds half up to tenths via integer math. Example: 19.46 gives r = 195, so "19.5"; 19.0
        // gives 190, so "19".
        int r = (int)(v * 10 + 0.5f);
        return r % 10 == 0 ? String.valueOf(r / 10) : (r / 10) + "." + (r % 10);
    }
}
