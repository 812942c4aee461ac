/*
 * Draws a HUD panel about the living entity under the local player's crosshair: a 3D preview or
 * head, name, an eased health bar, and optional armor, ping and game-mode, stats, equipment with
 * durability and effects rows. render drives each frame. It syncs the position with the mod's
 * posX/posY settings, finds the target through getFocusedEntity's ray test and sums the section
 * heights first so the panel can be sized before drawing. It then draws the sections top to bottom
 * while advancing a y cursor. Colors and toggles come from EntityInspectMod.INSTANCE, with
 * built-in fallbacks when it is null. Per-target fields and the floating-number list persist
 * between frames.
 */
package me.teldaren.atlasclient.hud.util;

import java.awt.Color;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.mod.mods.EntityInspectMod;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10017;
import net.minecraft.class_10799;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1477;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1531;
import net.minecraft.class_1628;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5134;
import net.minecraft.class_640;
import net.minecraft.class_8685;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class EntityInspectHud extends AbstractHudElement {

    /**
     * Unscaled panel width; every size below passes through s() with the current scale before use.
     */
    private static final int BASE_W = 230;
    
    /**
     * Unscaled width of the preview box; it becomes 0 when the entity box toggle is off.
     */
    private static final int BASE_PREV_W = 54;
    private static final int BASE_PREV_H = 80;
    private static final int BASE_PAD = 7;
    private static final int BASE_BAR_H = 5;
    private static final int BASE_ITEM_SZ = 16;
    private static final int BASE_HEAD_SZ = 28;

    /**
     * Eased health value drawn on the bar; it is reset to the real health whenever the focused
     * entity id changes.
     */
    private float animHp    = -1f;
    /**
     * Raw health seen on the previous frame, used to detect increases that spawn a "+" float.
     */
    private float lastHp    = -1f;
    /**
     * Id of the entity the cached animation state belongs to; -1 means no target has been seen
     * yet.
     */
    private int   lastEntId = -1;
    /**
     * Time in milliseconds when the current target became focused; it drives the 160 ms fade-in.
     */
    private long  showTime  = 0;

    /**
     * Cap on live floats; spawnFloat drops the oldest one when the list is full.
     */
    private static final int  MAX_FLOATS  = 10;
    /**
     * Lifetime of a float in milliseconds, shared by DmgFloat.progress and expired.
     */
    private static final long FLOAT_LIFE  = 1400L;
    private final List<DmgFloat> floats   = new ArrayList<>();

    /**
     * Starts at 230x180; init and render resize it to the scaled layout.
     */
    public EntityInspectHud() {
        super("entity_inspect_hud", Lang.t("hud.entity_inspect.title"), class_2960.method_60655("atlas-client", "icon.png"), 5);
        setBaseSize(BASE_W, 180);
        width = BASE_W;
        height = 180;
    }

    @Override
    public void init() {
        // The config file's existence is checked before super.init(), so firstRun reflects whether
        // a saved config was present beforehand.
        Path cfg = FabricLoader.getInstance().getConfigDir()
                .resolve("atlasclient_huds")
                .resolve("entity_inspect_hud.json");
        boolean firstRun = !Files.exists(cfg);
        super.init();
        setSize(BASE_W, 180);
        // On first run the element starts disabled, is placed 12 px from the top-right corner and
        // is saved at once; e.g. a scaled screen width of 854 gives x = 854 - 230 - 12 = 612.
        if (firstRun) {
            enabled = false; 
            config.set("enabled", false);
            setPosition(mc.method_22683().method_4486() - BASE_W - 12, 12);
            HudConfigManager.saveConfig(this);
        }
        // Saved mod coordinates override the HUD config; a negative value on one axis keeps the
        // current coordinate for that axis.
        EntityInspectMod m = EntityInspectMod.INSTANCE;
        if (m != null) {
            int mx = (int) m.posX.getValue();
            int my = (int) m.posY.getValue();
            if (mx >= 0 && my >= 0) {
                setPosition(mx, my);
            } else if (mx >= 0) {
                setPosition(mx, y);
            } else if (my >= 0) {
                setPosition(x, my);
            }
        }
    }

    /**
     * Every move is mirrored into the mod's posX/posY, so render's sync check finds them equal and
     * does not re-save each frame.
     */
    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        EntityInspectMod m = EntityInspectMod.INSTANCE;
        if (m != null) {
            m.posX.value = x;
            m.posY.value = y;
        }
    }

    private EntityInspectMod mod() { return EntityInspectMod.INSTANCE; }

    /**
     * Reads the mod's scale and pushes it into the element only when it moved by more than 0.001,
     * so applyScale is not re-run every frame; without the mod the element's own scale is used.
     */
    private float scaleVal() {
        EntityInspectMod m = mod();
        if (m != null) {
            float s = m.scaleSetting.getFValue();
            
            if (Math.abs(s - this.scale) > 0.001f) {
                this.scale = s;
                applyScale();
            }
            return s;
        }
        return getScale();
    }

    /**
     * Multiplies the given setting's color alpha by the fade factor; when the mod instance is null
     * it falls back to opaque white.
     */
    private int modCol(ColorSetting cs, float alpha) {
        EntityInspectMod m = mod();
        if (m == null) return applyAlpha(0xFFFFFFFF, alpha);
        float[] f = cs.getColor().getFloatColorWAlpha();
        return applyAlpha(col(f[0], f[1], f[2], f[3]), alpha);
    }

    /**
     * The background's alpha comes from the separate bgOpacity setting instead of the color's own
     * alpha channel.
     */
    private int bgCol(float alpha) {
        EntityInspectMod m = mod();
        if (m == null) return applyAlpha(col(0.06f, 0.07f, 0.13f, 0.92f), alpha);
        float[] f = m.bgColor.getColor().getFloatColorWAlpha();
        float op = (float) m.bgOpacity.getValue();
        return applyAlpha(col(f[0], f[1], f[2], op), alpha);
    }

    /**
     * Same pattern as the helpers that follow: the setting's RGBA, faded by alpha, or a fixed
     * fallback color when the mod is absent.
     */
    private int accentCol(float alpha) {
        EntityInspectMod m = mod();
        if (m == null) return applyAlpha(col(0.40f, 0.62f, 1.00f, 1f), alpha);
        float[] f = m.accentColor.getColor().getFloatColorWAlpha();
        return applyAlpha(col(f[0], f[1], f[2], f[3]), alpha);
    }

    private int bdCol(float alpha) {
        EntityInspectMod m = mod();
        if (m == null) return applyAlpha(col(0.22f, 0.28f, 0.45f, 0.80f), alpha);
        float[] f = m.borderColor.getColor().getFloatColorWAlpha();
        return applyAlpha(col(f[0], f[1], f[2], f[3]), alpha);
    }

    private int txtPri(float alpha) {
        EntityInspectMod m = mod();
        if (m == null) return applyAlpha(0xFFEBEFFF, alpha);
        float[] f = m.textColor.getColor().getFloatColorWAlpha();
        return applyAlpha(col(f[0], f[1], f[2], f[3]), alpha);
    }
    private int hpFill(float alpha) {
        EntityInspectMod m = mod();
        if (m == null) return applyAlpha(col(0.20f, 0.88f, 0.50f, 1f), alpha);
        float[] f = m.hpColor.getColor().getFloatColorWAlpha();
        return applyAlpha(col(f[0], f[1], f[2], f[3]), alpha);
    }
    private int armorFill(float alpha) {
        EntityInspectMod m = mod();
        if (m == null) return applyAlpha(col(0.38f, 0.72f, 1.00f, 1f), alpha);
        float[] f = m.armorColor.getColor().getFloatColorWAlpha();
        return applyAlpha(col(f[0], f[1], f[2], f[3]), alpha);
    }

    /**
     * Each toggle reads as enabled when the mod instance is null, so every section shows by
     * default.
     */
    private boolean showEntityBox() { EntityInspectMod m = mod(); return m == null || m.showEntityBox.isEnabled(); }
    private boolean showArmorBar()  { EntityInspectMod m = mod(); return m == null || m.showArmorBar.isEnabled(); }
    private boolean showEquip()     { EntityInspectMod m = mod(); return m == null || m.showEquipment.isEnabled(); }
    private boolean showEffects()   { EntityInspectMod m = mod(); return m == null || m.showEffects.isEnabled(); }
    private boolean showStats()     { EntityInspectMod m = mod(); return m == null || m.showStats.isEnabled(); }
    private boolean showPing()      { EntityInspectMod m = mod(); return m == null || m.showPing.isEnabled(); }
    private boolean showGameMode()  { EntityInspectMod m = mod(); return m == null || m.showGameMode.isEnabled(); }
    private boolean showDmgFloats() { EntityInspectMod m = mod(); return m == null || m.showDmgFloats.isEnabled(); }
    private boolean showDurability() { EntityInspectMod m = mod(); return m == null || m.showDurability.isEnabled(); }

    @Override
    public void render(class_332 ctx, boolean editing,
                       double mouseX, double mouseY) {

        // The element draws when it is enabled; when it is disabled it draws only in editing mode,
        // and only if the mod is enabled.
        EntityInspectMod modInst = mod();
        boolean modEnabled = (modInst != null && modInst.isEnabled());
        if (!modEnabled && !isEnabled()) return;
        if (!isEnabled() && !editing) return;

        float sc  = scaleVal();

        // Picks up coordinates changed through the mod settings: a non-negative setting that
        // differs from the current position moves the element and saves the config.
        if (modInst != null) {
            int mx = (int) modInst.posX.getValue();
            int my = (int) modInst.posY.getValue();
            if (mx >= 0 && (mx != x || my != y)) {
                if (my >= 0) setPosition(mx, my); else setPosition(mx, y);
                HudConfigManager.saveConfig(this);
            } else if (my >= 0 && my != y) {
                setPosition(x, my);
                HudConfigManager.saveConfig(this);
            }
        }

        // In editing mode the size is pinned to the placeholder size (230x160 scaled) before any
        // target-based resize below.
        if (editing) { setSize(s(BASE_W, sc), s(160, sc)); }

        // Expired floats are pruned and drawn before the target check, so they keep rising even
        // after the crosshair leaves the entity.
        floats.removeIf(DmgFloat::expired);
        renderFloats(ctx, sc);

        class_1309 focused = null;
        // A target is looked up only when both the player and the world are present.
        if (mc.field_1724 != null && mc.field_1687 != null) focused = getFocusedEntity(mc.field_1724);

        // With no target the size is still set to the placeholder, so the editor keeps correct
        // bounds; outside editing nothing is drawn.
        if (focused == null) {
            int pw = s(BASE_W, sc);
            int ph = s(160, sc); 
            setSize(pw, ph);
            if (!editing) return;
            
            int px = getX();
            int py = getY();
            
            drawPanel(ctx, px, py, pw, ph, 1f, sc);
            ctx.method_51433(mc.field_1772, Lang.t("hud.entity_inspect.title"), 
                    px + pw/2 - mc.field_1772.method_1727(Lang.t("hud.entity_inspect.title"))/2, 
                    py + ph/2 - 4, applyAlpha(0xFF7A85AA, 1f), true);

            // In editing mode a translucent wash and a 1 px white outline mark the element's
            // bounds.
            ctx.method_25294(px, py, px + pw, py + ph, 0x30FFFFFF);
            ctx.method_25294(px, py, px + pw, py + 1, 0xFFFFFFFF);
            ctx.method_25294(px, py + ph - 1, px + pw, py + ph, 0xFFFFFFFF);
            ctx.method_25294(px, py, px + 1, py + ph, 0xFFFFFFFF);
            ctx.method_25294(px + pw - 1, py, px + pw, py + ph, 0xFFFFFFFF);
            return;
        }

        int fid = focused.method_5628();
        // A new target snaps the eased health to its current value, so the bar does not animate
        // over from the previous entity; it also resets the fade-in.
        if (fid != lastEntId) {
            lastEntId = fid;
            animHp    = focused.method_6032();
            lastHp    = animHp;
            showTime  = System.currentTimeMillis();
        }
        // Each frame closes 15% of the gap to the clamped target; e.g. going from 20 to 10 gives
        // 18.5, then 17.05. The value snaps once it is within 0.04 so it stops creeping.
        float targetHp = Math.min(focused.method_6032(), focused.method_6063());
        animHp += (targetHp - animHp) * 0.15f;
        if (Math.abs(animHp - targetHp) < 0.04f) animHp = targetHp;

        // A rise of more than 0.4 since the last frame spawns a heal float with the difference (12
        // to 14 shows "+2"); drops spawn nothing here. lastHp is then updated every frame.
        if (lastHp >= 0 && focused.method_6032() > lastHp + 0.4f)
            spawnFloat(focused, focused.method_6032() - lastHp, true);
        lastHp = focused.method_6032();

        boolean isPlayer = focused instanceof class_1657;
        class_640 ple = null;
        // ple stays null for non-players or when the lookup returns nothing; it gates the
        // ping/game-mode row, the display name and the head skin.
        if (isPlayer && mc.method_1562() != null)
            ple = mc.method_1562().method_2871(focused.method_5667());

        // Fade-in ramps linearly over 160 ms; 80 ms after focusing, alpha is 0.5.
        float alpha = Math.min(1f, (System.currentTimeMillis() - showTime) / 160f);
        int pad = s(BASE_PAD, sc);
        // The health bar is never thinner than 3 px, even at small scales.
        int barH = Math.max(3, s(BASE_BAR_H, sc));
        int itemSz = s(BASE_ITEM_SZ, sc);
        int prevW = showEntityBox() ? s(BASE_PREV_W, sc) : 0;
        int prevH = s(BASE_PREV_H, sc);
        int panW = s(BASE_W, sc);

        // Armor and the attribute value in atkDmg decide whether the stats line appears (armor
        // above 0 or atkDmg above 0.5) and whether the armor bar appears.
        double atkDmg = focused.method_45325(class_5134.field_23721);
        int armorVal = focused.method_6096();
        boolean hasArmor = showEquip() && hasAnyEquip(focused);
        boolean hasEffects = showEffects() && !focused.method_6026().isEmpty();
        boolean hasStat = showStats() && (armorVal > 0 || atkDmg > 0.5);
        boolean hasArmorBar = showArmorBar() && armorVal > 0;

        // infoH is summed from per-section spacings before drawing so setSize and the background
        // come first; keep it in step with the cy advances below when changing a section. At scale
        // 1 with only the health section it is 7+12+4+5+3+10+7 = 48.
        int infoH = pad + s(12, sc) + s(4, sc) + barH + s(3, sc) + s(10, sc);
        if (hasArmorBar)              infoH += s(5, sc) + Math.max(4, s(5, sc)) + s(3, sc) + s(9, sc);
        if (isPlayer && ple != null && (showPing() || showGameMode())) infoH += s(13, sc);
        if (hasStat)                  infoH += s(1, sc) + s(10, sc);
        // The durability row needs the equipment row and at least one non-empty damageable item in
        // the six drawn slots.
        boolean hasDurability = showDurability() && hasArmor && hasDamageableEquip(focused);
        if (hasArmor)                 infoH += s(4, sc) + (hasDurability ? s(9, sc) : 0) + itemSz;
        if (hasEffects)               infoH += s(4, sc) + s(10, sc);
        infoH += pad;

        // The panel is never shorter than the preview box plus padding; with the 48 above it
        // becomes max(94, 48) = 94.
        int panH = Math.max(prevH + pad * 2, infoH);
        setSize(panW, panH);

        int px = getX();
        int py = getY();

        drawPanel(ctx, px, py, panW, panH, alpha, sc);

        if (showEntityBox() && prevW > 0) {
            int epX = px + pad;
            int epY = py + pad;
            int epH = panH - pad * 2;

            ctx.method_25294(epX, epY, epX + prevW, epY + epH,
                    applyAlpha(col(0.03f, 0.04f, 0.09f, 0.96f), alpha));
            thinBorder(ctx, epX, epY, prevW, epH, applyAlpha(col(0.18f, 0.22f, 0.38f, 0.50f), alpha));

            boolean rendered = false;
            // The 3D draw is tried first; players fall back to a flat head only if it throws
            // outside its own inner try.
            try { draw3DEntity(ctx, epX, epY, prevW, epH, focused); rendered = true; } catch (Exception ignored) {}
            if (!rendered && isPlayer)
                drawPlayerHead(ctx, focused, ple, epX + (prevW - s(BASE_HEAD_SZ, sc))/2,
                        epY + (epH - s(BASE_HEAD_SZ, sc))/2, s(BASE_HEAD_SZ, sc), alpha);
        }

        // The info column starts after the preview and two paddings; at scale 1 infoX = px + 68
        // and infoW = 230 - 68 - 7 = 155.
        int infoX = px + (prevW > 0 ? prevW + pad * 2 : pad);
        int infoW = panW - infoX + px - pad;
        int cy = py + pad;

        String rawName = focused.method_5477().getString();
        // A player's list-entry display name replaces the entity name unless it contains "<".
        if (isPlayer && ple != null && ple.method_2971() != null) {
            rawName = ple.method_2971().getString();
            if (rawName.startsWith("<") || rawName.contains("<")) {
                rawName = focused.method_5477().getString();
            }
        }
        // Names longer than 22 characters keep 21 characters plus an ellipsis.
        if (rawName.length() > 22) rawName = rawName.substring(0, 21) + "…";

        int nameCol;
        // A player on a team whose formatting has a color gets that RGB forced opaque; everyone
        // else gets the accent color.
        if (isPlayer && focused.method_5781() != null) {
            class_268 t = focused.method_5781();
            nameCol = t.method_1202().method_532() != null
                    ? applyAlpha(0xFF000000 | t.method_1202().method_532(), alpha)
                    : accentCol(alpha);
        } else {
            nameCol = accentCol(alpha);
        }
        ctx.method_51439(mc.field_1772,
                class_2561.method_43470(rawName).method_27694(style -> style.method_10982(true)),
                infoX, cy, nameCol, true);
        cy += s(12, sc) + s(4, sc);

        float maxHp = focused.method_6063();
        // The fill uses the eased value, so it animates; a max health of 0 or less gives an empty
        // bar instead of dividing by zero.
        float pct = maxHp > 0 ? Math.min(1f, animHp / maxHp) : 0f;

        int hpBase = hpFill(alpha); 
        int barBg = applyAlpha(col(0.05f, 0.06f, 0.10f, 0.95f), alpha);

        ctx.method_25294(infoX, cy, infoX + infoW, cy + barH, barBg);
        if (pct > 0) {
            // Any health above zero fills at least 1 px; e.g. pct 0.5 on 155 px fills 77. The top
            // third gets a 45% brightened highlight.
            int fw = Math.max(1, (int)(infoW * pct));
            ctx.method_25294(infoX, cy, infoX + fw, cy + barH, hpBase);
            ctx.method_25294(infoX, cy, infoX + fw, cy + Math.max(1, barH / 3),
                    applyAlpha(brighten(hpBase), alpha * 0.45f));
        }
        // The absorption overlay is proportional to max health, capped at full width, and drawn
        // translucent over the health fill from the left edge.
        float absAmt = focused.method_6067();
        if (absAmt > 0 && maxHp > 0)
            ctx.method_25294(infoX, cy, infoX + (int)(infoW * Math.min(1f, absAmt / maxHp)), cy + barH,
                    applyAlpha(col(0.98f, 0.85f, 0.20f, 0.50f), alpha));
        thinBorder(ctx, infoX, cy, infoW, barH, applyAlpha(col(0.15f, 0.18f, 0.30f, 0.70f), alpha));
        cy += barH + s(3, sc);

        // Both values pass through fmt1, so 18.25 shows as "18.3" and 20.0 as "20".
        String hpStr = "❤ " + fmt1(animHp) + " / " + fmt1(maxHp);
        if (absAmt > 0) hpStr += "  +" + fmt1(absAmt);
        ctx.method_51433(mc.field_1772, hpStr, infoX, cy,
                applyAlpha(col(0.75f, 0.78f, 0.90f, 1f), alpha), false);
        cy += s(10, sc);

        if (hasArmorBar) {
            cy += s(5, sc);
            // Armor is measured against 20; 15 armor gives 0.75, i.e. 116 of 155 px.
            float ap = Math.min(1f, armorVal / 20f);
            int abH = Math.max(4, s(5, sc));
            int acFill = armorFill(alpha);
            ctx.method_25294(infoX, cy, infoX + infoW, cy + abH, barBg);
            if (ap > 0) {
                int filled = Math.max(1, (int)(infoW * ap));
                ctx.method_25294(infoX, cy, infoX + filled, cy + abH, acFill);
                ctx.method_25294(infoX, cy, infoX + filled, cy + Math.max(1, abH / 3),
                        applyAlpha(brighten(acFill), alpha * 0.40f));
                // Divider ticks at 5, 10 and 15 mark quarters of the bar, and are drawn only when
                // there is fill.
                for (int tick = 5; tick < 20; tick += 5) {
                    int tx = infoX + (int)(infoW * (tick / 20f));
                    ctx.method_25294(tx, cy + 1, tx + 1, cy + abH - 1,
                            applyAlpha(col(0.05f, 0.06f, 0.10f, 0.85f), alpha));
                }
            }
            thinBorder(ctx, infoX, cy, infoW, abH, applyAlpha(col(0.15f, 0.18f, 0.30f, 0.70f), alpha));
            cy += abH + s(3, sc);
            String arStr = "⛨ " + armorVal + " / 20";
            ctx.method_51433(mc.field_1772, arStr, infoX, cy,
                    applyAlpha(col(0.60f, 0.72f, 0.95f, 1f), alpha), false);
            cy += s(9, sc);
        }

        if (isPlayer && ple != null && (showPing() || showGameMode())) {
            cy += s(2, sc);

            if (showPing()) {
                int latency = ple.method_2959();
                // Color bands: negative latency is grey, under 80 green, under 150 yellow-green,
                // under 300 amber, anything higher red.
                int pingCol = latency < 0
                        ? applyAlpha(0xFF5A6288, alpha)
                        : latency < 80   ? applyAlpha(col(0.22f, 0.88f, 0.52f, 1f), alpha)
                        : latency < 150  ? applyAlpha(col(0.55f, 0.88f, 0.25f, 1f), alpha)
                        : latency < 300  ? applyAlpha(col(0.98f, 0.72f, 0.15f, 1f), alpha)
                        :                  applyAlpha(col(0.90f, 0.28f, 0.30f, 1f), alpha);
                int bw = s(3, sc); int bg = s(2, sc); int bbase = cy + s(9, sc);
                // Bars lit: 5 under 80 ms, 4 under 150, 3 under 300, 2 under 600, else 1, and 0
                // for negative latency. So 450 ms shows two red bars.
                int segs = latency < 0 ? 0 : latency < 80 ? 5 : latency < 150 ? 4
                        : latency < 300 ? 3 : latency < 600 ? 2 : 1;
                for (int i = 0; i < 5; i++) {
                    // Bar i is s(2 + 2i) tall (2 to 10 px at scale 1), bottom-aligned, 3 px wide
                    // with a 2 px gap; the text starts after all five.
                    int bh = s(2 + i * 2, sc); int bx = infoX + i * (bw + bg); int by = bbase - bh;
                    ctx.method_25294(bx, by, bx + bw, bbase,
                            i < segs ? pingCol : applyAlpha(col(0.12f, 0.15f, 0.22f, 1f), alpha));
                }
                ctx.method_51433(mc.field_1772, latency < 0 ? "N/A" : latency + " ms",
                        infoX + 5 * (bw + bg) + s(3, sc), cy + s(1, sc),
                        applyAlpha(col(0.55f, 0.60f, 0.78f, 1f), alpha), false);
            }

            // The label is right-aligned and drawn only if it leaves at least 40 scaled px, which
            // keeps it off the ping text.
            if (showGameMode() && ple.method_2958() != null) {
                class_1934 gm = ple.method_2958();
                String gmLabel = switch (gm) {
                    case field_9215 -> Lang.t("entity.gamemode.survival");
                    case field_9220 -> Lang.t("entity.gamemode.creative");
                    case field_9216 -> Lang.t("entity.gamemode.adventure");
                    case field_9219 -> Lang.t("entity.gamemode.spectator");
                };
                int gmColor = switch (gm) {
                    case field_9215 -> applyAlpha(col(0.35f, 0.80f, 0.96f, 0.85f), alpha);
                    case field_9220 -> applyAlpha(col(0.48f, 0.94f, 0.38f, 0.85f), alpha);
                    case field_9216 -> applyAlpha(col(0.96f, 0.78f, 0.28f, 0.85f), alpha);
                    case field_9219 -> applyAlpha(col(0.78f, 0.58f, 0.96f, 0.85f), alpha);
                };
                int gmW = mc.field_1772.method_1727(gmLabel);
                if (gmW < infoW - s(40, sc))
                    ctx.method_51433(mc.field_1772, gmLabel,
                            infoX + infoW - gmW, cy + s(1, sc),
                            gmColor, false);
            }
            cy += s(13, sc);
        }

        // A 1 px separator is drawn before the first of the stats, equipment or effects sections.
        if (hasStat || hasArmor || hasEffects) {
            ctx.method_25294(infoX, cy, infoX + infoW, cy + 1,
                    applyAlpha(col(0.18f, 0.22f, 0.35f, 0.45f), alpha));
            cy += s(4, sc);
        }

        // Stats
        if (hasStat) {
            StringBuilder sb = new StringBuilder();
            // Two spaces follow the armor figure so the attack figure, when present, is spaced
            // apart.
            if (armorVal > 0) sb.append("⛨ ").append(armorVal).append("  ");
            if (atkDmg > 0.5) sb.append("⚔ ").append(fmt1((float)atkDmg));
            ctx.method_51433(mc.field_1772, sb.toString(), infoX, cy,
                    applyAlpha(col(0.55f, 0.60f, 0.78f, 1f), alpha), false);
            cy += s(10, sc);
        }

        if (hasArmor) {
            cy += s(4, sc);

            // With durability on, the cursor first drops s(9) so the numbers fit above the icons,
            // at cy - s(8).
            if (hasDurability) cy += s(9, sc);

            // The same six slots, in the same order, are used by hasDamageableEquip and both loops
            // below.
            class_1304[] slots = {
                    class_1304.field_6169, class_1304.field_6174,
                    class_1304.field_6172, class_1304.field_6166,
                    class_1304.field_6173, class_1304.field_6171
            };

            // This loop steps exactly like the icon loop (empty slots skipped without advancing,
            // the same width check), so each number lines up over its icon.
            if (hasDurability) {
                int slotXd = infoX;
                for (class_1304 slot : slots) {
                    class_1799 stk = focused.method_6118(slot);
                    if (stk.method_7960()) continue;
                    if (stk.method_7963()) {
                        int maxDmg = stk.method_7936();
                        // curDmg is the remaining durability; max 250 with 100 damage gives 150
                        // and a fraction of 0.6, which is yellow because green needs more than
                        // 0.6.
                        int curDmg = maxDmg - stk.method_7919();
                        float pctDur = maxDmg > 0 ? (float)curDmg / maxDmg : 1f;

                        int durTextCol;
                        if (pctDur > 0.6f)       durTextCol = applyAlpha(col(0.35f, 0.90f, 0.45f, 1f), alpha);
                        else if (pctDur > 0.25f) durTextCol = applyAlpha(col(1.00f, 0.85f, 0.20f, 1f), alpha);
                        else                     durTextCol = applyAlpha(col(1.00f, 0.28f, 0.28f, 1f), alpha);

                        String numStr = String.valueOf(curDmg);
                        int tw = mc.field_1772.method_1727(numStr);

                        ctx.method_51448().pushMatrix();
                        // Numbers are drawn at 65% of the HUD scale and centered on the slot using
                        // their scaled width.
                        float numSc = sc * 0.65f;
                        int numX = slotXd + (itemSz - (int)(tw * numSc)) / 2;
                        int numY = cy - s(8, sc);
                        ctx.method_51448().translate(numX, numY);
                        ctx.method_51448().scale(numSc, numSc);
                        ctx.method_51433(mc.field_1772, numStr, 0, 0, durTextCol, true);
                        ctx.method_51448().popMatrix();
                    }

                    slotXd += itemSz + s(3, sc);
                    // Iteration stops once another slot would overflow the info column.
                    if (slotXd + itemSz > infoX + infoW) break;
                }
            }

            int slotX = infoX;
            for (class_1304 slot : slots) {
                class_1799 stk = focused.method_6118(slot);
                if (stk.method_7960()) continue;
                ctx.method_25294(slotX, cy, slotX + itemSz, cy + itemSz,
                        applyAlpha(col(0.08f, 0.10f, 0.17f, 0.95f), alpha));
                thinBorder(ctx, slotX, cy, itemSz, itemSz,
                        applyAlpha(col(0.22f, 0.27f, 0.42f, 0.60f), alpha));
                // The item is drawn in a translated, scaled matrix so its 16 px icon matches
                // itemSz; the pop restores the matrix for later draws.
                ctx.method_51448().pushMatrix();
                ctx.method_51448().translate(slotX, cy);
                ctx.method_51448().scale(sc, sc);
                ctx.method_51427(stk, 0, 0);
                ctx.method_51431(mc.field_1772, stk, 0, 0);
                ctx.method_51448().popMatrix();
                slotX += itemSz + s(3, sc);
                if (slotX + itemSz > infoX + infoW) break;
            }
            cy += itemSz;
        }

        // At most three effects are listed, then "…". Names over 9 characters become 8 plus ".",
        // and an amplifier above 0 appends roman(amplifier + 1), e.g. amplifier 1 gives "II".
        if (hasEffects) {
            cy += s(4, sc);
            Collection<class_1293> effects = focused.method_6026();
            StringBuilder sb = new StringBuilder();
            int cnt = 0;
            for (class_1293 e : effects) {
                if (cnt++ >= 3) { sb.append("…"); break; }
                if (!sb.isEmpty()) sb.append("  ");
                String en = class_2561.method_43471(e.method_5586()).getString();
                if (en.length() > 9) en = en.substring(0, 8) + ".";
                sb.append("✦ ").append(en);
                if (e.method_5578() > 0) sb.append(" ").append(roman(e.method_5578() + 1));
            }
            ctx.method_51433(mc.field_1772, sb.toString(), infoX, cy,
                    applyAlpha(col(0.62f, 0.82f, 1.00f, 0.88f), alpha), false);
        }
    }

    /**
     * Fills the rounded background. When the border toggle is on or the mod is missing, it adds a
     * 2 px accent strip, a faint 20% band below it down to s(4), and the rounded outline.
     */
    private void drawPanel(class_332 ctx,
                           int x, int y, int w, int h, float alpha, float sc) {
        roundRect(ctx, x, y, w, h, bgCol(alpha));
        EntityInspectMod _m = mod();
        if (_m == null || _m.showBorderSetting.isEnabled()) {
            int[] ac = accentRGB();
            ctx.method_25294(x + 2, y,             x + w - 2, y + 2,
                    applyAlpha(col(ac[0]/255f, ac[1]/255f, ac[2]/255f, 0.95f), alpha));
            ctx.method_25294(x + 2, y + 2, x + w - 2, y + s(4, sc),
                    applyAlpha(col(ac[0]/255f, ac[1]/255f, ac[2]/255f, 0.20f), alpha));
            roundBorder(ctx, x, y, w, h, bdCol(alpha));
        }
    }

    /**
     * Integer RGB for the accent; the fallback 102,158,255 matches accentCol's 0.40/0.62/1.00
     * default after truncation.
     */
    private int[] accentRGB() {
        EntityInspectMod m = mod();
        if (m == null) return new int[]{102, 158, 255};
        Color c = m.accentColor.getColor();
        return new int[]{c.getRed(), c.getGreen(), c.getBlue()};
    }

    /**
     * Draws a player face from the list entry's skin; any reflection failure or missing entry
     * leaves skin null, which selects the default texture.
     */
    private void drawPlayerHead(class_332 ctx, class_1309 entity,
                                 class_640 ple, int x, int y, int sz, float alpha) {
        class_2960 skin = null;
        try {
            if (ple != null) {
                class_8685 st = ple.method_52810();
                if (st != null) {
                    // first no-arg Identifier getter that isn't the cape or elytra texture
                    for (Method m : ((Object) st).getClass().getMethods()) {
                        if (m.getParameterCount() == 0 &&
                                m.getReturnType() == class_2960.class &&
                                !m.getName().startsWith("cape") &&
                                !m.getName().startsWith("elytra")) {
                            skin = (class_2960) m.invoke(st);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {}

        if (skin == null)
            skin = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");

        // The first blit takes the 8x8 region at (8,8) of a 64x64 sheet; the second takes (40,8)
        // drawn 1 px larger on each side over it.
        ctx.method_25302(class_10799.field_56883, skin, x, y, sz, sz, 8, 8, 8, 8, 64, 64);
        ctx.method_25302(class_10799.field_56883, skin, x - 1, y - 1, sz + 2, sz + 2, 40, 8, 8, 8, 64, 64);
    }

    /**
     * Poses the entity to face the viewer, renders it in the preview box, then restores every
     * field it changed.
     */
    private void draw3DEntity(class_332 ctx, int epX, int epY, int areaW, int areaH,
                               class_1309 entity) {
        float entityH = Math.max(0.1f, entity.method_17682());
        float entityW = Math.max(0.1f, entity.method_17681());

        // Scale per type: class_1477 gets a fixed 12 and a 5 px lower offset, class_1628 fits
        // width (cap 22), class_1510 and class_1528 fit height at 0.45 (cap 12), and the rest fit
        // height (cap 28). A 1.8-tall entity in 54 px gets 30, capped to 28.
        int offsetY = (int)(areaH * 0.90f);
        int scl;
        if ((Object) entity instanceof class_1477) {
            scl = 12;
            offsetY += 5; 
        } else if ((Object) entity instanceof class_1628) {
            scl = Math.max(1, Math.min((int)(areaW * 0.65f / entityW), 22));
        } else if ((Object) entity instanceof class_1510 || (Object) entity instanceof class_1528) {
            scl = Math.max(1, Math.min((int)(areaW * 0.45f / entityH), 12));
        } else {
            scl = Math.max(1, Math.min((int)(areaW * 1.0f / entityH), 28));
        }

        int centerX = epX + areaW / 2;
        int footY = epY + areaH - 2; // 2px de padding inferior
        int x1 = epX;
        int x2 = epX + areaW;
        int y1 = epY;
        int y2 = footY + offsetY;

        // h is atan(4.5), about 1.352, and i is atan(0) = 0, so qX is an identity rotation and the
        // pitch is set to 0.
        float h = (float)Math.atan(4.5);
        float i = (float)Math.atan(0d);

        Quaternionf qZ = new Quaternionf().rotateZ((float)Math.PI);
        Quaternionf qX = new Quaternionf().rotateX(i * 20f * (float)(Math.PI / 180.0));
        qZ.mul(qX);

        // The rotation fields and the field_42108 value are saved so the real entity keeps its
        // pose once the preview is drawn.
        float sBy  = entity.field_6283;
        float sY   = entity.method_36454();
        float sP   = entity.method_36455();
        float sLHY = entity.field_6259;
        float sHY  = entity.field_6241;
        float sLS  = entity.field_42108.method_48566();

        entity.field_42108.method_48567(0f);
        // The body turns to about 207 degrees (180 + 1.352*20) and the yaw to about 234 (180 +
        // 1.352*40); field_6241 sits 35 degrees behind the yaw.
        entity.field_6283          = 180f + h * 20f;
        entity.method_36456(180f + h * 40f);
        entity.method_36457(-i * 20f);
        entity.field_6241          = entity.method_36454() - 35f;
        entity.field_6259          = entity.method_36454();
        Vector3f vec = new Vector3f(0f, 0f, 0f);

        // Exceptions are swallowed here so the restore below still runs after a failed draw.
        try {
            class_898 d = mc.method_1561();
            class_897<? super class_1309, ?> r = d.method_3953(entity);
            class_10017 state = r.method_62425(entity, 1f);
            state.field_58169 = null;

            ctx.method_70856(state, scl, vec, qZ, qX, x1, y1, x2, y2);
        } catch (Exception ignored) {
        }

        entity.field_6283  = sBy; entity.method_36456(sY); entity.method_36457(sP);
        entity.field_6259 = sLHY; entity.field_6241 = sHY;
        entity.field_42108.method_48567(sLS);
    }

    /**
     * Floats rise by up to s(45) along an ease-out curve while alpha falls as 1 - prog²; at 700 ms
     * prog is 0.5, alpha 0.75 and the rise about 43.6 px. Nearly invisible floats are skipped.
     */
    private void renderFloats(class_332 ctx, float sc) {
        if (!showDmgFloats()) return;
        EntityInspectMod m = mod();
        for (DmgFloat f : floats) {
            float prog = f.progress();
            float rise = easeOut(prog) * s(45, sc);
            float a = 1f - prog * prog;
            if (a < 0.02f) continue;
            String txt = f.isHeal ? "+" + fmt1(f.amount) : "-" + fmt1(f.amount);
            int color;
            if (m != null) {
                float[] c = f.isHeal
                        ? m.healColor.getColor().getFloatColorWAlpha()
                        : m.dmgColor.getColor().getFloatColorWAlpha();
                color = applyAlpha(col(c[0], c[1], c[2], 1f), a);
            } else {
                color = f.isHeal ? applyAlpha(0xFF2FFF78, a) : applyAlpha(0xFFFF4D4D, a);
            }
            int tw = mc.field_1772.method_1727(txt);
            // A black copy offset 1 px at 55% alpha acts as a shadow under the colored text.
            ctx.method_51433(mc.field_1772, txt, (int)(f.sx + 1 - tw/2f), (int)(f.sy - rise + 1),
                    applyAlpha(0xFF000000, a * 0.55f), false);
            ctx.method_51433(mc.field_1772, txt, (int)(f.sx - tw/2f), (int)(f.sy - rise),
                    color, false);
        }
    }

    /**
     * Adds a float near the entity's head in screen space, evicting the oldest when there are
     * already MAX_FLOATS.
     */
    public void spawnFloat(class_1309 entity, float amount, boolean isHeal) {
        if (floats.size() >= MAX_FLOATS) floats.remove(0);
        float sw = mc.method_22683().method_4486();
        float sh = mc.method_22683().method_4502();
        // Without a player or renderer the float sits at horizontal center, 35% down the screen.
        float sx = sw * 0.5f, sy = sh * 0.35f;
        if (mc.field_1724 != null && mc.field_1773 != null) {
            // A point 0.4 above the entity's height is taken relative to the camera and dotted
            // with two camera vectors, scaled 80 and 40 px per block; this is a rough offset, not
            // a perspective projection.
            class_243 head = entity.method_19538().method_1031(0, entity.method_17682() + 0.4, 0);
            class_243 rel  = head.method_1020(mc.field_1773.method_19418().method_19326());
            Vector3f hp = mc.field_1773.method_19418().method_19335();
            Vector3f vp = mc.field_1773.method_19418().method_19336();
            sx = (float)(sw * 0.5f + rel.method_1026(new class_243(hp.x, hp.y, hp.z)) * 80.0);
            sy = (float)(sh * 0.35f - rel.method_1026(new class_243(vp.x, vp.y, vp.z)) * 40.0);
        }
        // The horizontal jitter cycles -12, 0, +12 with the list size before insertion, spreading
        // out consecutive floats.
        floats.add(new DmgFloat(sx + (floats.size() % 3 - 1) * 12f, sy, amount, isHeal));
    }

    /**
     * Casts a 64-block ray from the watcher's position (raised by method_5751 for class_1657
     * watchers) along its look vector and returns the nearest living entity hit, or null.
     */
    public static class_1309 getFocusedEntity(class_1297 watcher) {
        double maxD = 64.0;
        class_243 posVec   = watcher.method_19538();
        if (watcher instanceof class_1657)
            posVec = posVec.method_1031(0, watcher.method_5751(), 0);
        class_243 look   = watcher.method_5720().method_1029();
        class_243 end    = posVec.method_1019(look.method_1021(maxD));
        // The search box reaches |look|*64 + 2 on each axis around the start, which always
        // contains the ray's end point.
        double ex    = Math.abs(look.field_1352) * maxD + 2;
        double ey    = Math.abs(look.field_1351) * maxD + 2;
        double ez    = Math.abs(look.field_1350) * maxD + 2;
        class_238 sb = new class_238(posVec.field_1352 - ex, posVec.field_1351 - ey, posVec.field_1350 - ez,
                posVec.field_1352 + ex, posVec.field_1351 + ey, posVec.field_1350 + ez);
        List<class_1297> cands = watcher.method_37908().method_8335(watcher, sb);
        class_1309 best  = null;
        double bestDist    = maxD;
        for (class_1297 e : cands) {
            if (!(e instanceof class_1309 le)) continue;
            // class_1531 instances and entities with the effect checked here are never picked.
            if ((Object) le instanceof class_1531 || le.method_6059(class_1294.field_5905)) continue;
            // Hit boxes are inflated by 0.3 to make small targets easier to hit.
            class_238 box = le.method_5829().method_1014(0.3);
            // A box containing the ray start wins at distance 0; no later ray hit can beat that,
            // though a later containing box replaces it.
            if (box.method_1006(posVec)) { best = le; bestDist = 0; continue; }
            class_243 hit = box.method_992(posVec, end).orElse(null);
            if (hit == null) continue;
            // Only hits closer than the current best count, starting from the 64-block limit.
            double d = posVec.method_1022(hit);
            if (d < bestDist) { bestDist = d; best = le; }
        }
        return best;
    }

    /**
     * Segment-versus-box test: each face call keeps the smallest segment parameter in (0, 1) that
     * lands inside that face, and the point is rebuilt from it, or null if no face was hit.
     */
    private static class_243 interceptBox(class_243 from, class_243 to, class_238 box) {
        // The one-element array lets tf lower the shared best parameter, which starts at the
        // segment's end.
        double[] t = {1};
        class_2350 side = null;
        double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
        side = tf(t, side, dx, dy, dz, box.field_1323, box.field_1322, box.field_1325, box.field_1321, box.field_1324, class_2350.field_11039, from.field_1352, from.field_1351, from.field_1350);
        side = tf(t, side, dx, dy, dz, box.field_1320, box.field_1322, box.field_1325, box.field_1321, box.field_1324, class_2350.field_11034, from.field_1352, from.field_1351, from.field_1350);
        side = tf(t, side, dy, dz, dx, box.field_1322, box.field_1321, box.field_1324, box.field_1323, box.field_1320, class_2350.field_11033, from.field_1351, from.field_1350, from.field_1352);
        side = tf(t, side, dy, dz, dx, box.field_1325, box.field_1321, box.field_1324, box.field_1323, box.field_1320, class_2350.field_11036, from.field_1351, from.field_1350, from.field_1352);
        side = tf(t, side, dz, dx, dy, box.field_1321, box.field_1323, box.field_1320, box.field_1322, box.field_1325, class_2350.field_11043, from.field_1350, from.field_1352, from.field_1351);
        side = tf(t, side, dz, dx, dy, box.field_1324, box.field_1323, box.field_1320, box.field_1322, box.field_1325, class_2350.field_11035, from.field_1350, from.field_1352, from.field_1351);
        return side == null ? null : from.method_1031(t[0]*dx, t[0]*dy, t[0]*dz);
    }

    /**
     * Tests one face perpendicular to axis 0; the caller permutes the axes. E.g. start x=0, dx=10
     * and face x=2 give s=0.2, then the other two coordinates at s are checked against the face
     * bounds with 1e-7 slack.
     */
    private static class_2350 tf(double[] t, class_2350 cur,
            double delta0, double delta1, double delta2,
            double face, double min1, double max1, double min2, double max2,
            class_2350 dir, double start0, double start1, double start2) {
        // A near-zero delta means the segment runs parallel to this face, so the face can't be
        // crossed.
        if (Math.abs(delta0) < 1e-7) return cur;
        double s  = (face - start0) / delta0;
        double c1 = start1 + s * delta1, c2 = start2 + s * delta2;
        if (s > 0 && s < t[0]
                && min1 - 1e-7 < c1 && c1 < max1 + 1e-7
                && min2 - 1e-7 < c2 && c2 < max2 + 1e-7) { t[0] = s; return dir; }
        return cur;
    }

    /**
     * Three overlapping rectangles leave 1 px notched corners to suggest rounding.
     */
    private void roundRect(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x+2, y, x+w-2, y+h, color);
        ctx.method_25294(x, y+2, x+w, y+h-2, color);
        ctx.method_25294(x+1, y+1, x+w-1, y+h-1, color);
    }

    /**
     * Edges are inset 2 px, with one diagonal pixel per corner, matching roundRect's outline.
     */
    private void roundBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x+2,   y,       x+w-2, y+1,   color);
        ctx.method_25294(x+2,   y+h-1,   x+w-2, y+h,   color);
        ctx.method_25294(x,     y+2,     x+1,   y+h-2, color);
        ctx.method_25294(x+w-1, y+2,     x+w,   y+h-2, color);
        ctx.method_25294(x+1,   y+1,     x+2,   y+2,   color);
        ctx.method_25294(x+w-2, y+1,     x+w-1, y+2,   color);
        ctx.method_25294(x+1,   y+h-2,   x+2,   y+h-1, color);
        ctx.method_25294(x+w-2, y+h-2,   x+w-1, y+h-1, color);
    }

    /**
     * A 1 px outline drawn inside the given bounds.
     */
    private void thinBorder(class_332 ctx, int x, int y, int w, int h, int c) {
        ctx.method_25294(x, y, x+w, y+1, c); ctx.method_25294(x, y+h-1, x+w, y+h, c);
        ctx.method_25294(x, y, x+1, y+h, c); ctx.method_25294(x+w-1, y, x+w, y+h, c);
    }

    /**
     * Packs 0 to 1 float channels into ARGB by truncation, so 0.5 becomes 127.
     */
    private static int col(float r, float g, float b, float a) {
        return ((int)(a*255)) << 24 | ((int)(r*255)) << 16 | ((int)(g*255)) << 8 | (int)(b*255);
    }

    /**
     * Multiplies the existing alpha by a factor clamped to 0 to 1 and keeps RGB; alpha 0xFF at 0.5
     * becomes 127.
     */
    private static int applyAlpha(int color, float alpha) {
        int a = (int)(((color >>> 24) & 0xFF) * Math.min(1f, Math.max(0f, alpha)));
        return (a << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Each RGB channel is multiplied by 1.25 and capped at 255, while alpha is kept; 51 becomes
     * 63.
     */
    private static int brighten(int c) {
        return (c & 0xFF000000)
                | Math.min(255, (int)(((c >> 16) & 0xFF) * 1.25f)) << 16
                | Math.min(255, (int)(((c >> 8)  & 0xFF) * 1.25f)) << 8
                | Math.min(255, (int)(((c)       & 0xFF) * 1.25f));
    }

    /**
     * Exponential ease-out: 0 maps to 0 and 0.5 to about 0.969, with values of 1 or more pinned to
     * 1.
     */
    private static float easeOut(float t) {
        return t >= 1f ? 1f : 1f - (float)Math.pow(2, -10 * t);
    }

    /**
     * Rounds to one decimal and drops ".0": 12.34 gives r=123 and "12.3", 20 gives "20".
     */
    private static String fmt1(float v) {
        int r = (int)(v * 10 + 0.5f);
        return r % 10 == 0 ? String.valueOf(r / 10) : (r/10) + "." + (r % 10);
    }

    /**
     * Only 2 to 5 become numerals; other levels print as digits.
     */
    private static String roman(int n) {
        return switch (n) {
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(n);
        };
    }

    /**
     * Scales and rounds a base size but never returns less than 1: s(7, 0.5) is 4, s(1, 0.1) is 1.
     */
    private static int s(int base, float sc) {
        return Math.max(1, Math.round(base * sc));
    }

    /**
     * Checks the first four of the six drawn slots plus the two stacks from method_6047 and
     * method_6079.
     */
    private boolean hasAnyEquip(class_1309 e) {
        for (class_1304 slot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166 }) {
            if (!e.method_6118(slot).method_7960()) return true;
        }
        return !e.method_6047().method_7960() || !e.method_6079().method_7960();
    }

    /**
     * Same six slots as the equipment row, so the durability row appears only if a drawn icon can
     * show a number.
     */
    private boolean hasDamageableEquip(class_1309 e) {
        for (class_1304 slot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166,
                class_1304.field_6173, class_1304.field_6171 }) {
            class_1799 stk = e.method_6118(slot);
            if (!stk.method_7960() && stk.method_7963()) return true;
        }
        return false;
    }

    /**
     * One floating number: its screen anchor, amount, heal flag and creation time; the rise is
     * computed at draw time.
     */
    private static class DmgFloat {
        final float sx, sy, amount;
        final boolean isHeal;
        final long born = System.currentTimeMillis();
        DmgFloat(float sx, float sy, float amount, boolean isHeal) {
            this.sx=sx; this.sy=sy; this.amount=amount; this.isHeal=isHeal;
        }
        /**
         * 0 at birth, reaching 1 at FLOAT_LIFE and clamped there.
         */
        float progress() { return Math.min(1f, (System.currentTimeMillis()-born) / (float)FLOAT_LIFE); }
        /**
         * Expiry needs strictly more than FLOAT_LIFE, so a float can draw one last frame at
         * progress 1, where its alpha of 0 gets it skipped.
         */
        boolean expired() { return System.currentTimeMillis()-born > FLOAT_LIFE; }
    }
}
