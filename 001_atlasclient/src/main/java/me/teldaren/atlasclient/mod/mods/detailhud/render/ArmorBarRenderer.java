package me.teldaren.atlasclient.mod.mods.detailhud.render;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.teldaren.atlasclient.mod.mods.detailhud.DetailHudMod;
import me.teldaren.atlasclient.mod.mods.detailhud.api.DetailArmorBarAPI;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.ArmorBarRenderManager;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.ItemBarRenderManager;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.TextureOffset;
import me.teldaren.atlasclient.mod.mods.detailhud.config.ConfigEnumType;
import me.teldaren.atlasclient.mod.mods.detailhud.config.DetailHudConfig;
import me.teldaren.atlasclient.mod.mods.detailhud.events.DamageEventHandler;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Draws the armour row as ten 2-point icons, each in the sprite of the worn piece (with a
 * registered bar) it belongs to: the filled icons are shared evenly among those pieces, head to
 * feet, or feet to head with the inverse slot option. A worn item with an item bar (the elytra)
 * takes an icon of its own, after the armour when special items are sorted. Empty icons show the
 * outline when enabled. With armour types hidden every piece is plain armour; a uniform colour
 * tints all alike. Unless the bar is minimal, a piece's icons also show its enchantment glint,
 * thorns and mending marks, and its durability while damaged; after a hit they show the
 * protection effect, fading over the effect speed's time, while animated thorns strike.
 * <p>
 * Sheet, 128x128 with 9px sprites (rows 9 and 18 have vanilla-style copies 45 lower). Row 0: aura
 * 0, outline 9, aura half 18, outline half 27, elytra 36, durability strip 54, mending 63, thorns
 * 72 and their striking frames 81, 90, 99. Row 9: the armour groups (see DetailHudMod). Row 18:
 * plain armour, half 0 and full 9. Row 27: the enchantment glint band, 81px wide; aligned, each
 * icon shows the part of the band under it, else its first 9px.
 */
public final class ArmorBarRenderer {
    private static final class_1304[] SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
    private static final TextureOffset AURA = new TextureOffset(0, 0), AURA_HALF = new TextureOffset(18, 0),
            DURABILITY = new TextureOffset(54, 0), MENDING = new TextureOffset(63, 0);
    private static final int THORNS_U = 72, PLAIN_ROW = 18, GLINT_ROW = 27;
    /** How long the effect after a hit lasts, in ms, from very slow to very fast. */
    private static final int[] EFFECT_MS = {1200, 900, 600, 400, 250};

    private ArmorBarRenderer() {
    }

    /** A worn piece: its stack and its armour bar, or else its item bar. */
    private record Piece(class_1799 stack, ArmorBarRenderManager armor, ItemBarRenderManager item) {
        void draw(class_332 context, TextureOffset t, int width, int x, int y, Color color) {
            class_2960 texture = armor != null ? armor.texture() : item.texture();
            int w = armor != null ? armor.textureWidth() : item.textureWidth(), h = armor != null ? armor.textureHeight() : item.textureHeight();
            InGameDrawer.drawTexture(texture, context, x, y, t.u(), t.v(), width, 9, w, h, color, false);
        }

        /** Whether the stack holds the minecraft enchantment of that name. */
        boolean has(String enchantment) {
            class_2960 id = class_2960.method_60655("minecraft", enchantment);
            return class_1890.method_57532(stack).method_57534().stream().anyMatch(e -> e.method_40230().map(k -> k.method_29177().equals(id)).orElse(false));
        }

        /** The strip cut to the durability left, green to red as the game's item bar, while damaged. */
        void durability(class_332 context, TextureOffset strip, int x, int y) {
            if (!stack.method_7963() || stack.method_7919() <= 0) return;
            float left = 1f - (float) stack.method_7919() / stack.method_7936();
            draw(context, strip, Math.round(9 * left), x, y, Color.getHSBColor(left / 3f, 1f, 1f));
        }
    }

    /** One icon of the row: its piece and, for armour, whether it is a half (1-point) icon. */
    private record Cell(Piece piece, boolean half) {
    }

    /** x, y is the top-left of the vanilla armour row. */
    public static void render(class_332 context, class_1657 player, int x, int y) {
        DetailHudConfig.Options o = DetailHudConfig.getInstance().getOptions();
        List<Piece> pieces = new ArrayList<>();
        for (class_1304 slot : SLOTS) {
            class_1799 stack = player.method_6118(slot);
            ArmorBarRenderManager bar = DetailArmorBarAPI.getArmorBar(stack);
            ItemBarRenderManager item = bar == null && o.toggleItemBar ? DetailArmorBarAPI.getItemBar(stack) : null;
            if (bar != null || item != null) pieces.add(new Piece(stack, bar, item));
        }
        if (pieces.isEmpty()) return;
        if (o.toggleInverseSlot) Collections.reverse(pieces);
        // Special items go last; the sort is stable, so the armour keeps its order.
        if (o.toggleSortSpecialItem) pieces.sort(Comparator.comparing(p -> p.armor() == null));
        int points = Math.max(0, Math.min(20, player.method_6096()));
        int filled = (points + 1) / 2;
        int armored = (int) pieces.stream().filter(p -> p.armor() != null).count();
        List<Cell> cells = new ArrayList<>();
        Piece first = null;
        int n = 0;
        for (Piece p : pieces) {
            if (p.armor() == null) {
                cells.add(new Cell(p, false));
                continue;
            }
            if (first == null) first = p;
            // Armour icon i belongs to piece i * armored / filled.
            for (int i = Math.ceilDiv(n * filled, armored), end = Math.ceilDiv(++n * filled, armored); i < end; i++)
                cells.add(new Cell(p, points - i * 2 < 2));
        }
        long sinceHit = System.currentTimeMillis() - DamageEventHandler.lastDamageMs;
        float effect = Math.min(1f, 1f - (float) sinceHit / EFFECT_MS[o.effectSpeed.ordinal()]);
        // The eight uniform colours are the health overlay's.
        Color uniform = ConfigEnumType.HealthFixedColor.valueOf(o.uniformColorType.name()).getColor();
        for (int i = 0; i < 10; i++) {
            int ix = x + o.armorBarOffsetX + i * 8, iy = y + o.armorBarOffsetY;
            if (i >= cells.size()) {
                if (o.toggleEmptyBar && first != null) first.draw(context, first.armor().outline(), 9, ix, iy, Color.WHITE);
                continue;
            }
            Cell c = cells.get(i);
            Piece p = c.piece();
            ArmorBarRenderManager bar = p.armor();
            if (bar == null) {
                p.draw(context, p.item().icon(), 9, ix, iy, Color.WHITE);
                if (!o.toggleMinimalArmorBar && o.toggleDurability && p.item().showDurability()) p.durability(context, p.item().durability(), ix, iy);
                continue;
            }
            TextureOffset sprite = !o.toggleArmorTypes ? new TextureOffset(c.half() ? 0 : 9, PLAIN_ROW + DetailHudMod.isVanillaTexture())
                    : c.half() ? bar.half() : bar.full();
            Color tint = o.toggleUniformColor ? uniform : o.toggleArmorTypes && bar.color() != null ? bar.color() : Color.WHITE;
            p.draw(context, sprite, 9, ix, iy, tint);
            if (o.toggleMinimalArmorBar) continue;
            if (o.toggleEnchants && p.stack().method_7942())
                p.draw(context, new TextureOffset(o.toggleAlignEnchantments ? i * 8 : 0, GLINT_ROW), c.half() ? 5 : 9, ix, iy, Color.WHITE);
            if (o.toggleThorns && p.has("thorns")) {
                boolean striking = effect > 0 && o.effectThorn == ConfigEnumType.Animation.ANIMATION;
                p.draw(context, new TextureOffset(THORNS_U + (striking ? 9 + 9 * (int) ((1 - effect) * 3) : 0), 0), 9, ix, iy, Color.WHITE);
            }
            if (o.toggleMending && p.has("mending")) p.draw(context, MENDING, 9, ix, iy, Color.WHITE);
            if (o.toggleDurability) p.durability(context, DURABILITY, ix, iy);
            if (effect > 0 && o.effectType != ConfigEnumType.ProtectionEffect.NONE) {
                TextureOffset fx = o.effectType == ConfigEnumType.ProtectionEffect.AURA ? (c.half() ? AURA_HALF : AURA)
                        : c.half() ? bar.outlineHalf() : bar.outline();
                p.draw(context, fx, 9, ix, iy, new Color(1f, 1f, 1f, effect));
            }
        }
    }
}
