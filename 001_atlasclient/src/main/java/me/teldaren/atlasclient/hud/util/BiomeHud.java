/*
 * Shows the name of the biome at the local player's block position as centered text. The world
 * lookup runs only when that block position changes. Its result is cached in cachedBiomeText and
 * drawn every frame using the element's color, text opacity, scale and shadow setting.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_6880;

public class BiomeHud extends AbstractHudElement {

    /**
     * Fallback text shown until the first lookup, and whenever no world or biome key is available.
     */
    private String cachedBiomeText = "Bilinmiyor";
    /**
     * Sentinel coordinates that no real position matches, forcing a lookup on the first render.
     */
    private int lastBX = Integer.MIN_VALUE, lastBY = Integer.MIN_VALUE, lastBZ = Integer.MIN_VALUE;

    public BiomeHud() {
        super("biome_hud", Lang.t("hud.biome_indicator"), class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(120, 12);
    }

    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;

        // The background is drawn before the null check, so with no player or world only the
        // background appears.
        if (hasBackground()) drawBackground(graphics);

        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_2338 pos = mc.field_1724.method_24515();
        if (pos.method_10263() != lastBX || pos.method_10264() != lastBY || pos.method_10260() != lastBZ) {
            lastBX = pos.method_10263(); lastBY = pos.method_10264(); lastBZ = pos.method_10260();
            cachedBiomeText = fetchBiomeName(pos);
        }

        int textColor = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale = getScale();
        int alpha = (int) (255 * getTextOpacity());
        // Replaces the color's own alpha with the opacity setting: 0.5 gives 127.
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        int textWidth = getCachedTextWidth(cachedBiomeText);
        // Centered in unscaled units inside the scaled matrix. A width of 120 at scale 2 with text
        // width 50 gives (60 - 50) / 2 = 5.
        int scaledX = (int) ((getWidth() / scale - textWidth) / 2f);
        int scaledY = (int) (2 * scale);

        graphics.method_51433(mc.field_1772, cachedBiomeText, scaledX, scaledY, finalColor, hasTextShadow());
        graphics.method_51448().popMatrix();

        if (editing) drawEditingOverlay(graphics);
    }

    private String fetchBiomeName(class_2338 pos) {
        if (mc.field_1687 == null) return "Bilinmiyor";
        class_6880<class_1959> biome = mc.field_1687.method_23753(pos);
        return biome.method_40230()
            .map(key -> {
                String path = key.method_29177().method_12832();
                if (path.isEmpty()) return "Bilinmiyor";
                // Only the path part of the key is used. Its first letter is capitalized and
                // underscores become spaces, so dark_forest becomes Dark forest.
                return Character.toUpperCase(path.charAt(0)) + path.substring(1).replace('_', ' ');
            })
            .orElse("Bilinmiyor");
    }
}
