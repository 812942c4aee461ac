package me.teldaren.atlasclient.mod.mods.detailhud.render;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.teldaren.atlasclient.mod.mods.detailhud.api.DetailArmorBarAPI;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.ArmorBarRenderManager;
import me.teldaren.atlasclient.mod.mods.detailhud.api.render.TextureOffset;
import me.teldaren.atlasclient.mod.mods.detailhud.config.DetailHudConfig;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_332;

/**
 * Draws the armour row as ten 2-point icons, each in the sprite of the worn piece (with a
 * registered bar) it belongs to: the filled icons are shared evenly among those pieces, head to
 * feet, or feet to head with the inverse slot option. Empty icons show the outline when enabled.
 */
public final class ArmorBarRenderer {
    private static final class_1304[] SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    private ArmorBarRenderer() {
    }

    /** x, y is the top-left of the vanilla armour row. */
    public static void render(class_332 context, class_1657 player, int x, int y) {
        DetailHudConfig.Options o = DetailHudConfig.getInstance().getOptions();
        List<ArmorBarRenderManager> pieces = new ArrayList<>();
        for (class_1304 slot : SLOTS) {
            ArmorBarRenderManager bar = DetailArmorBarAPI.getArmorBar(player.method_6118(slot));
            if (bar != null) pieces.add(bar);
        }
        if (pieces.isEmpty()) return;
        if (o.toggleInverseSlot) Collections.reverse(pieces);
        int points = Math.max(0, Math.min(20, player.method_6096()));
        int filled = (points + 1) / 2;
        for (int i = 0; i < 10; i++) {
            int ix = x + o.armorBarOffsetX + i * 8, iy = y + o.armorBarOffsetY;
            if (i >= filled) {
                ArmorBarRenderManager first = pieces.getFirst();
                if (o.toggleEmptyBar) draw(context, first, first.outline(), ix, iy, Color.WHITE);
                continue;
            }
            ArmorBarRenderManager bar = pieces.get(i * pieces.size() / filled);
            draw(context, bar, points - i * 2 >= 2 ? bar.full() : bar.half(), ix, iy, bar.color() != null ? bar.color() : Color.WHITE);
        }
    }

    private static void draw(class_332 context, ArmorBarRenderManager bar, TextureOffset t, int x, int y, Color color) {
        InGameDrawer.drawTexture(bar.texture(), context, x, y, t.u(), t.v(), bar.textureWidth(), bar.textureHeight(), color, false);
    }
}
