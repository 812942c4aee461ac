/*
 * Shows the current dimension name as centred text, rebuilding the name only when the key from
 * field_1687.method_27983() changes. render draws the optional background first, returns early
 * while field_1687 is null, then refreshes the cached name, builds an ARGB colour from the text
 * colour and opacity, and draws inside a translated and scaled matrix. resolveDimName turns the
 * key's path into fixed names for three known paths or a capitalised path for any other.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5321;

public class DimensionHud extends AbstractHudElement {

    // Cache: sadece dim değişince güncelle
    private String cachedDimText = "Bilinmiyor";
    /**
     * Starts null, so the first render with a non-null key always differs and fills cachedDimText.
     */
    private class_5321<class_1937> lastDimKey = null;

    public DimensionHud() {
        super("dimension_hud", Lang.t("hud.dimension_indicator"),
              class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(120, 12);
    }

    /**
     * The background is drawn before the null check, so while field_1687 is null only the
     * background (and no text) appears.
     */
    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;

        if (hasBackground()) {
            drawBackground(graphics);
        }

        if (mc.field_1687 == null) return;

        // Referans karşılaştırması: isim sadece boyut değişince üretilir
        class_5321<class_1937> key = mc.field_1687.method_27983();
        // The comparison is by reference, so a new key object with the same path only recomputes
        // the same name again.
        if (key != lastDimKey) {
            lastDimKey  = key;
            cachedDimText = resolveDimName(key);
        }

        int textColor = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale = getScale();
        int alpha = (int)(255 * getTextOpacity());
        // The RGB bits are kept and opacity goes into the top byte, e.g. opacity 0.5 gives alpha
        // 127 and colour 0x7FRRGGBB.
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        int textWidth = getCachedTextWidth(cachedDimText);
        // Width is divided by scale because drawing happens in scaled units, e.g. width 120, scale
        // 2 and text 40 wide give x = (60 - 40) / 2 = 10.
        int scaledX = (int)((getWidth() / scale - textWidth) / 2.0f);
        int scaledY = (int)(2 * scale);

        graphics.method_51433(mc.field_1772, cachedDimText, scaledX, scaledY, finalColor, hasTextShadow());

        graphics.method_51448().popMatrix();

        if (editing) {
            drawEditingOverlay(graphics);
        }
    }

    /** Dimension key'den okunabilir isim üret — hiç string format sorgusu yok */
    private static String resolveDimName(class_5321<class_1937> key) {
        // Null keys and empty paths both fall back to the same default label.
        if (key == null) return "Bilinmiyor";
        String path = key.method_29177().method_12832();
        if (path.isEmpty()) return "Bilinmiyor";
        // Bilinen boyutlar için sabit isimler
        if (path.equals("overworld")) return "Overworld";
        if (path.equals("the_nether"))  return "Nether";
        // Any other path only has its first character upper-cased, with underscores kept, so
        // "deep_caves" becomes "Deep_caves".
        if (path.equals("the_end"))     return "End";
        // Diğer boyutlar (modded vs.) için ilk harfi büyült
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }
}
