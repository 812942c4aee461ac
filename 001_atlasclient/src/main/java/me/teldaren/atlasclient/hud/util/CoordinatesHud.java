/*
 * Shows the player's block coordinates as one line of text, sized to fit and drawn with the
 * element's shared colour, opacity, shadow and background settings. The text is rebuilt only when
 * the position changes between frames; the element's width and height are recomputed from it
 * before the background is drawn.
 */
package me.teldaren.atlasclient.hud.util;

import java.util.Objects;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public class CoordinatesHud extends AbstractHudElement {
    
    /**
     * The MIN_VALUE start makes the first frame differ from any real position, which forces the
     * text to be built once.
     */
    private int lastX = Integer.MIN_VALUE;
    private int lastY = Integer.MIN_VALUE;
    private int lastZ = Integer.MIN_VALUE;
    private String cachedCoordText = "XYZ: 0, 0, 0";

    public CoordinatesHud() {
        super("coordinates_hud", Lang.t("hud.coordinates"), class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(80, 14);
    }

    @Override
    public void render(class_332 ctx, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;
        
        if (mc.field_1724 == null) return;
        
        class_2338 pos = mc.field_1724.method_24515();
        // Any single axis changing rebuilds the string; otherwise the cached text is reused.
        if (pos.method_10263() != lastX || pos.method_10264() != lastY || pos.method_10260() != lastZ) {
            lastX = pos.method_10263();
            lastY = pos.method_10264();
            lastZ = pos.method_10260();
            cachedCoordText = "XYZ: " + lastX + ", " + lastY + ", " + lastZ;
        }
        float scale = getScale();
        
        int rawW = mc.field_1772.method_1727(cachedCoordText);
        Objects.requireNonNull(mc.field_1772);
        // font line height
        int rawH = 9;
        int pad = 3;
        // Size is the scaled text plus 3 pixels of padding on each side, set before drawBackground
        // so the background fits the current text.
        this.width = (int) Math.ceil(rawW * scale) + pad * 2;
        this.height = (int) Math.ceil(rawH * scale) + pad * 2;
        
        if (hasBackground()) {
            drawBackground(ctx);
        }
        
        int textColor = isRgbMode() ? getSmoothRgbColor() : getColor();
        
        int alpha = (int)(getTextOpacity() * 255);
        // The opacity setting replaces the colour's alpha; e.g. opacity 0.5 gives alpha 127.
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);
        
        ctx.method_51448().pushMatrix();
        // Translating before scaling keeps the padding unscaled while the text itself scales.
        ctx.method_51448().translate(getX() + pad, getY() + pad);
        ctx.method_51448().scale(scale, scale);
        ctx.method_51433(mc.field_1772, cachedCoordText, 0, 0, finalColor, hasTextShadow());
        ctx.method_51448().popMatrix();
        
        if (editing) {
            drawEditingOverlay(ctx);
        }
    }
}
