/*
 * Draws a panel about the block under the crosshair, with a header (item icon, display name,
 * namespace), an optional full-id row and label/value rows chosen by the toggles on
 * BlockIndicatorMod.INSTANCE. Colours, scale, toggles and position come from that mod each frame;
 * when it is absent, built-in colours apply and every row shows. Position is shared both ways:
 * setPosition writes it into the mod's posX/posY, and render reads those back, then moves and
 * saves the element when they differ. Panel width and height are recomputed every frame from the
 * measured text, so the element's size follows the content.
 */
package me.teldaren.atlasclient.hud.util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.mod.mods.BlockIndicatorMod;
import me.teldaren.atlasclient.utils.Lang;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2358;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

public class BlockIndicatorHud extends AbstractHudElement {

    private static final int BASE_W        = 200;
    private static final int BASE_HEADER_H = 26;
    private static final int BASE_PAD      = 6;
    private static final int BASE_ICON_SZ  = 16;
    private static final int BASE_ROW_H    = 11;
    private static final int BASE_TEXT_H   = 8;

    public BlockIndicatorHud() {
        super("block_indicator_hud", Lang.t("mod.blockindicator.name"),
                class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(BASE_W, 36);
        this.width  = BASE_W;
        this.height = 36;
    }

    @Override
    public void init() {
        // No saved config yet means this is the first run: start disabled at a default position
        Path cfg = FabricLoader.getInstance().getConfigDir()
                .resolve("atlasclient_huds").resolve("block_indicator_hud.json");
        // Checked before super.init() runs, so the decision reflects whether a config file existed
        // on entry.
        boolean firstRun = !Files.exists(cfg);
        super.init();
        setSize(BASE_W, 36);
        if (firstRun) {
            enabled = false;
            config.set("enabled", false);
            // First-run spot: 12 pixels from the left and 20 above half of the height the window
            // call reports. Saving right away writes the file, so later runs skip this branch.
            setPosition(12, mc.method_22683().method_4502() / 2 - 20);
            HudConfigManager.saveConfig(this);
        }
    }

    private BlockIndicatorMod mod() { return BlockIndicatorMod.INSTANCE; }

    // Keeps the HUD scale in sync with the mod's scale setting
    private float scaleVal() {
        // The 0.001 tolerance keeps applyScale from running every frame over float noise; it runs
        // only when the mod's setting actually changes. Without the mod, the element's own scale
        // is returned unchanged.
        BlockIndicatorMod m = mod();
        if (m != null) {
            float s = m.scaleSetting.getFValue();
            if (Math.abs(s - scale) > 0.001f) {
                scale = s;
                applyScale();
            }
            return s;
        }
        return getScale();
    }

    @Override
    public void setPosition(int x, int y) {
        // Mirroring the position into the mod keeps render's sync check from moving the element
        // straight back to stale mod values.
        super.setPosition(x, y);
        BlockIndicatorMod m = BlockIndicatorMod.INSTANCE;
        if (m != null) {
            m.posX.value = x;
            m.posY.value = y;
        }
    }

    /**
     * Packs 0..1 floats into an ARGB int with no clamping, so components are expected in that
     * range; e.g. col(1, 0, 0, 0.5) gives alpha (int)127.5 = 127, i.e. 0x7FFF0000.
     */
    private static int col(float r, float g, float b, float a) {
        return ((int)(a*255) << 24) | ((int)(r*255) << 16)
                | ((int)(g*255) << 8) | (int)(b*255);
    }
    /**
     * Scales the colour's existing alpha by a factor clamped to 0..1 and keeps RGB; e.g. alpha
     * 0xFF with 0.55 gives (int)140.25 = 140 (0x8C).
     */
    private static int applyAlpha(int color, float alpha) {
        int a = (int)(((color >>> 24) & 0xFF) * Math.min(1f, Math.max(0f, alpha)));
        return (a << 24) | (color & 0xFFFFFF);
    }

    private int bgCol() {
        BlockIndicatorMod m = mod();
        // The background takes its alpha from the separate bgOpacity setting, not from the
        // colour's own alpha.
        if (m == null) return col(0.06f, 0.07f, 0.13f, 0.90f);
        float[] f = m.bgColor.getColor().getFloatColorWAlpha();
        float op   = (float) m.bgOpacity.getValue();
        return col(f[0], f[1], f[2], op);
    }
    private int accentCol() {
        BlockIndicatorMod m = mod();
        if (m == null) return col(0.40f, 0.42f, 0.80f, 1.0f);
        float[] f = m.accentColor.getColor().getFloatColorWAlpha();
        return col(f[0], f[1], f[2], f[3]);
    }
    private int bdCol() {
        BlockIndicatorMod m = mod();
        if (m == null) return col(0.28f, 0.30f, 0.60f, 0.90f);
        float[] f = m.borderColor.getColor().getFloatColorWAlpha();
        return col(f[0], f[1], f[2], f[3]);
    }
    private int txtPri() {
        BlockIndicatorMod m = mod();
        if (m == null) return 0xFFEBEFFF;
        float[] f = m.textColor.getColor().getFloatColorWAlpha();
        return col(f[0], f[1], f[2], f[3]);
    }
    private int txtLabel() {
        BlockIndicatorMod m = mod();
        if (m == null) return col(0.55f, 0.60f, 0.78f, 1.0f);
        float[] f = m.labelColor.getColor().getFloatColorWAlpha();
        return col(f[0], f[1], f[2], f[3]);
    }
    /**
     * Each toggle below reads true when the mod is absent, so every row shows by default.
     */
    private boolean showBlockId()    { BlockIndicatorMod m = mod(); return m == null || m.showBlockId.isEnabled(); }
    private boolean showCoords()     { BlockIndicatorMod m = mod(); return m == null || m.showCoords.isEnabled(); }
    private boolean showFace()       { BlockIndicatorMod m = mod(); return m == null || m.showFace.isEnabled(); }
    private boolean showHardness()   { BlockIndicatorMod m = mod(); return m == null || m.showHardness.isEnabled(); }
    private boolean showBlastRes()   { BlockIndicatorMod m = mod(); return m == null || m.showBlastRes.isEnabled(); }
    private boolean showLightLevel() { BlockIndicatorMod m = mod(); return m == null || m.showLightLevel.isEnabled(); }
    private boolean showIsSolid()    { BlockIndicatorMod m = mod(); return m == null || m.showIsSolid.isEnabled(); }
    private boolean showFlammable()  { BlockIndicatorMod m = mod(); return m == null || m.showFlammable.isEnabled(); }
    private boolean showToolTip()    { BlockIndicatorMod m = mod(); return m == null || m.showToolTip.isEnabled(); }
    private boolean showBlockStates(){ BlockIndicatorMod m = mod(); return m == null || m.showBlockStates.isEnabled(); }

    private static String directionName(class_2350 d) {
        // A null face gives "?"; the switch covers all six faces with no default.
        if (d == null) return "?";
        return switch (d) {
            case field_11036 -> Lang.t("face.up");
            case field_11033 -> Lang.t("face.down");
            case field_11043 -> Lang.t("face.north");
            case field_11035 -> Lang.t("face.south");
            case field_11039 -> Lang.t("face.west");
            case field_11034 -> Lang.t("face.east");
        };
    }

    private static String miningTool(class_2680 state) {
        // Probe stacks are tried in a fixed order (pickaxe, axe, shovel, hoe) and the first whose
        // method_7951 accepts the state wins. The branch on state.method_29291() only picks
        // between the plain and "_fast" key sets, with a hand key when no probe matches. Any
        // exception yields "?".
        try {
            class_1799 pick   = new class_1799(class_1802.field_8403);
            class_1799 axe    = new class_1799(class_1802.field_8475);
            class_1799 shovel = new class_1799(class_1802.field_8699);
            class_1799 hoe    = new class_1799(class_1802.field_8609);
            if (state.method_29291()) {
                if (pick.method_7951(state))   return Lang.t("tool.pickaxe");
                if (axe.method_7951(state))    return Lang.t("tool.axe");
                if (shovel.method_7951(state)) return Lang.t("tool.shovel");
                if (hoe.method_7951(state))    return Lang.t("tool.hoe");
                return Lang.t("tool.hand_slow");
            } else {
                if (pick.method_7951(state))   return Lang.t("tool.pickaxe_fast");
                if (axe.method_7951(state))    return Lang.t("tool.axe_fast");
                if (shovel.method_7951(state)) return Lang.t("tool.shovel_fast");
                if (hoe.method_7951(state))    return Lang.t("tool.hoe_fast");
                return Lang.t("tool.hand");
            }
        } catch (Exception ignored) {}
        return "?";
    }

    private static int scaled(int base, float sc) {
        // Never below 1, so small scales cannot make a gap or row vanish; e.g. 4 * 0.1 rounds to 0
        // and becomes 1, while 11 * 0.5 = 5.5 rounds to 6.
        return Math.max(1, Math.round(base * sc));
    }

    private void roundRect(class_332 ctx, int x, int y, int w, int h, int color) {
        // Each fill takes two corner points; three overlapping fills (inset 2 horizontally, inset
        // 2 vertically, inset 1 both ways) leave the corner pixels empty for a rounded look.
        ctx.method_25294(x + 2, y,         x + w - 2, y + h,       color);
        ctx.method_25294(x,     y + 2,     x + w,     y + h - 2,   color);
        ctx.method_25294(x + 1, y + 1,     x + w - 1, y + h - 1,  color);
    }
    private void roundBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        // Four edges stop 2 pixels short of each corner; the last four one-pixel fills put a
        // diagonal dot at each corner to close the outline.
        ctx.method_25294(x + 2, y,         x + w - 2, y + 1,       color);
        ctx.method_25294(x + 2, y + h - 1, x + w - 2, y + h,       color);
        ctx.method_25294(x,     y + 2,     x + 1,     y + h - 2,   color);
        ctx.method_25294(x + w - 1, y + 2, x + w,     y + h - 2,   color);
        ctx.method_25294(x + 1, y + 1,     x + 2,     y + 2,       color);
        ctx.method_25294(x + w - 2, y + 1, x + w - 1, y + 2,       color);
        ctx.method_25294(x + 1, y + h - 2, x + 2,     y + h - 1,   color);
        ctx.method_25294(x + w - 2, y + h - 2, x + w - 1, y + h - 1, color);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void render(class_332 ctx, boolean editing, double mouseX, double mouseY) {
        BlockIndicatorMod modInst = mod();
        boolean modEnabled = modInst != null && modInst.isEnabled();
        // Outside editing the HUD's own flag must be on; in editing, either the HUD or the mod
        // being enabled is enough.
        if (!modEnabled && !isEnabled()) return;
        if (!isEnabled() && !editing)    return;

        float sc = scaleVal();

        if (modInst != null) {
            int mx = (int) modInst.posX.getValue();
            int my = (int) modInst.posY.getValue();
            // A negative mod coordinate counts as unset, and that axis keeps its current value.
            // Saving happens only when something moved, so an unchanged position costs no writes.
            if (mx >= 0 && (mx != x || my != y)) {
                if (my >= 0) setPosition(mx, my);
                else         setPosition(mx, y);
                HudConfigManager.saveConfig(this);
            } else if (my >= 0 && my != y) {
                setPosition(x, my);
                HudConfigManager.saveConfig(this);
            }
        }

        class_239 hit = mc.field_1765;
        class_2680 state = null;
        class_2338 hitPos  = null;
        class_2350 hitFace = null;
        class_2960 bid   = null;
        class_2248 block      = null;

        // Only block hits in a loaded world give a state; states that method_26215 flags are
        // dropped, so the panel hides for them.
        if (hit instanceof class_3965 bhr && mc.field_1687 != null) {
            hitPos  = bhr.method_17777();
            hitFace = bhr.method_17780();
            state   = mc.field_1687.method_8320(hitPos);
            if (state.method_26215()) state = null;
        }
        if (state != null) {
            block = state.method_26204();
            bid   = class_7923.field_41175.method_10221(block);
        }

        // Without a target, only the editor shows the panel (with sample rows); in normal play
        // nothing is drawn.
        if (state == null && !editing) return;

        int pad     = scaled(BASE_PAD,     sc);
        int iconSz  = scaled(BASE_ICON_SZ, sc);
        int headerH = scaled(BASE_HEADER_H,sc);
        int rowH    = scaled(BASE_ROW_H,   sc);
        int textH   = scaled(BASE_TEXT_H,  sc);

        // A null entry marks a separator; the sizing and drawing loops below both treat it that
        // way.
        List<String[]> rows = new ArrayList<>();
        if (state != null) {
            if (showCoords() && hitPos != null)
                rows.add(new String[]{ Lang.t("block.label.coords"),
                    hitPos.method_10263() + ", " + hitPos.method_10264() + ", " + hitPos.method_10260() });
            if (showFace() && hitFace != null)
                rows.add(new String[]{ Lang.t("block.label.face"), directionName(hitFace) });
            if (showHardness()) {
                float h = state.method_26214(mc.field_1687, hitPos);
                // A negative hardness shows as unbreakable; other values get one decimal, e.g.
                // 1.5.
                rows.add(new String[]{ Lang.t("block.label.hardness"),
                    h < 0 ? Lang.t("block.unbreakable") : String.format("%.1f", h) });
            }
            if (showBlastRes())
                rows.add(new String[]{ Lang.t("block.label.blast_res"), String.format("%.1f", block.method_9520()) });
            if (showLightLevel() && mc.field_1687 != null && hitPos != null) {
                int sky = mc.field_1687.method_8314(class_1944.field_9284, hitPos);
                int blk = mc.field_1687.method_8314(class_1944.field_9282, hitPos);
                rows.add(new String[]{ Lang.t("block.label.light"), Lang.t("block.light.sky") + sky + Lang.t("block.light.block") + blk });
            }
            if (showIsSolid())
                rows.add(new String[]{ Lang.t("block.label.solid"),
                    state.method_26212(mc.field_1687, hitPos) ? Lang.t("block.yes") : Lang.t("block.no") });
            if (showFlammable()) {
                try {
                    // The block constant is cast through Object to class_2358 to read two
                    // per-state values; both zero means "no", otherwise e.g. "yes (5/20)". A
                    // failure anywhere here gives "?" instead of breaking the frame.
                    class_2358 fr = (class_2358)(Object) class_2246.field_10036;
                    int burn   = fr.method_10191(state);
                    int spread = fr.method_10190(state);
                    rows.add(new String[]{ Lang.t("block.label.flammable"), (burn > 0 || spread > 0)
                        ? Lang.t("block.yes") + " (" + burn + "/" + spread + ")" : Lang.t("block.no") });
                } catch (Exception ignored) {
                    rows.add(new String[]{ Lang.t("block.label.flammable"), "?" });
                }
            }
            if (showToolTip())
                rows.add(new String[]{ Lang.t("block.label.tool"), miningTool(state) });

            Collection<class_2769<?>> props = state.method_28501();
            if (showBlockStates() && !props.isEmpty()) {
                // The separator and property rows appear only when the state has properties; each
                // name is prefixed with "." and the value uses toString.
                rows.add(null); // separator
                for (class_2769<?> prop : props)
                    rows.add(new String[]{ "." + prop.method_11899(), state.method_11654(prop).toString() });
            }
        } else {
            // Note: editing mode with no block — show mock data
            rows.add(new String[]{ Lang.t("block.label.hardness"),        "1.5" });
            rows.add(new String[]{ Lang.t("block.label.light"),  Lang.t("block.light.sky") + "15" + Lang.t("block.light.block") + "0" });
            rows.add(new String[]{ Lang.t("block.label.solid"),          Lang.t("block.yes") });
            rows.add(new String[]{ Lang.t("block.label.tool"),           Lang.t("tool.pickaxe") });
            rows.add(null);
            rows.add(new String[]{ ".snowy",  "false" });
        }

        // Sample header values pair with the sample rows when there is no target.
        String blockName = block != null ? block.method_9518().getString() : "Coal Ore";
        String namespace = bid   != null ? bid.method_12836()              : "minecraft";
        String blockIdStr= bid   != null ? bid.toString()                  : "minecraft:coal_ore";

        int nameW  = mc.field_1772.method_1727(blockName);
        int nsW    = mc.field_1772.method_1727(namespace);
        // Header width sums icon, name and namespace with their gaps; at scale 1 with a 60-pixel
        // name and 54-pixel namespace: 6 + 16 + 6 + 60 + 12 + 54 + 6 = 160.
        int headerMinW = pad + iconSz + pad + nameW + pad * 2 + nsW + pad;

        int maxRowW = 0;
        for (String[] r : rows) {
            if (r == null) continue;
            // Rows and the id line are measured unscaled plus padding, and the widest wins.
            int rw = mc.field_1772.method_1727(r[0] + ": " + r[1]) + pad * 3;
            maxRowW = Math.max(maxRowW, rw);
        }
        if (showBlockId()) maxRowW = Math.max(maxRowW, mc.field_1772.method_1727(blockIdStr) + pad * 2);

        // The scaled base width is a floor, so in the example above 160 widens to 200.
        int totalW = Math.max(scaled(BASE_W, sc), Math.max(headerMinW, maxRowW));

        int sepH   = scaled(4, sc);
        int idRowH = showBlockId() ? rowH : 0;
        int dataH  = idRowH;
        for (String[] r : rows) dataH += (r == null) ? sepH : rowH;
        // The divider line and bottom pad are added only when there is data; e.g. at scale 1, id
        // row plus five rows and one separator: dataH = 11 + 55 + 4 = 70, totalH = 26 + 1 + 70 + 6
        // = 103.
        int totalH = headerH + (dataH > 0 ? scaled(1, sc) + dataH + pad : 0);

        // Setting both current and base size each frame keeps the element's bounds matched to what
        // is drawn.
        setSize(totalW, totalH);
        setBaseSize(totalW, totalH);

        int ox = getX(), oy = getY();
        int bg = bgCol(), bd = bdCol(), acc = accentCol();

        roundRect(ctx, ox, oy, totalW, totalH, bg);
        BlockIndicatorMod borderMod = BlockIndicatorMod.INSTANCE;
        if (borderMod == null || borderMod.showBorderSetting.isEnabled())
            roundBorder(ctx, ox, oy, totalW, totalH, bd);

        if (dataH > 0)
            ctx.method_25294(ox + 2, oy + headerH, ox + totalW - 2, oy + headerH + scaled(1,sc),
                    applyAlpha(acc, 0.55f));

        int iconX = ox + pad;
        int iconY = oy + (headerH - iconSz) / 2;
        // The icon is the block's item; a block whose item stack is empty draws no icon, and the
        // fallback item is used only without a target.
        class_1799 stack = block != null
                ? new class_1799(block.method_8389())
                : new class_1799(class_1802.field_8476);
        if (!stack.method_7960()) {
            // Only the icon is drawn under the scaled matrix; text keeps font size, and just its
            // spacing follows sc. Push/pop keeps the transform from leaking into later drawing.
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(iconX, iconY);
            ctx.method_51448().scale(sc, sc);
            ctx.method_51427(stack, 0, 0);
            ctx.method_51448().popMatrix();
        }

        int textX  = iconX + iconSz + pad;
        // Centres the two header lines (name, then namespace) plus their gap vertically within the
        // header.
        int nameY  = oy + (headerH - textH * 2 - scaled(2,sc)) / 2;
        ctx.method_51433(mc.field_1772, blockName,  textX, nameY,              txtPri(), false);
        ctx.method_51433(mc.field_1772, namespace,  textX, nameY + textH + scaled(2,sc), acc,     false);

        if (dataH > 0) {
            // Content starts below the one-pixel divider; cy advances by exactly the heights
            // summed into dataH, so drawing matches the computed height.
            int cy = oy + headerH + scaled(1, sc);

            if (showBlockId()) {
                int ty = cy + (rowH - textH) / 2;
                ctx.method_51433(mc.field_1772, blockIdStr, ox + pad, ty,
                        applyAlpha(txtLabel(), 0.80f), false);
                cy += rowH;
            }

            for (String[] row : rows) {
                if (row == null) {
                    // The separator is a one-pixel line at the middle of its gap, drawn in the
                    // accent colour at a quarter of its alpha.
                    ctx.method_25294(ox + pad, cy + sepH / 2, ox + totalW - pad, cy + sepH / 2 + 1,
                            applyAlpha(acc, 0.25f));
                    cy += sepH;
                    continue;
                }
                int ty = cy + (rowH - textH) / 2;
                String label = row[0] + ": ";
                // The value starts right after the measured label, so labels of differing width
                // stay flush.
                int lw = mc.field_1772.method_1727(label);
                ctx.method_51433(mc.field_1772, label,  ox + pad,      ty, txtLabel(), false);
                ctx.method_51433(mc.field_1772, row[1], ox + pad + lw, ty, txtPri(),   false);
                cy += rowH;
            }
        }

        // The editing overlay goes last so it sits above the panel.
        if (editing) drawEditingOverlay(ctx);
    }
}
