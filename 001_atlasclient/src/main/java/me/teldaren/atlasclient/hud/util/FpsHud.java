/*
 * Draws an "FPS: n" label at a fixed offset from the element's top-left corner, reading the value
 * from mc.method_47599() on every render. The string is rebuilt only when the number differs from
 * the last one seen, and the colour takes the configured opacity in its alpha byte.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public class FpsHud extends AbstractHudElement {

    // Cache: sadece FPS değişince güncelle
    private int    lastFps        = -1;
    private String cachedFpsText  = "FPS: 0";

    public FpsHud() {
        super("fps_hud", Lang.t("hud.fps_indicator"),
              class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(50, 10);
    }

    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;

        if (hasBackground()) {
            drawBackground(graphics);
        }

        // lastFps starts at -1, so the first render with any non-negative value always builds the
        // label.
        int fps = mc.method_47599();

        // Sadece değer değişince string üret
        if (fps != lastFps) {
            lastFps       = fps;
            cachedFpsText = "FPS: " + fps;
        }

        int textColor  = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale    = getScale();
        int alpha      = (int)(255 * getTextOpacity());
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        // Unlike the centred indicators, the label is left-aligned; the offset grows with scale,
        // e.g. scale 1.5 gives 3.
        int scaledX = (int)(2 * scale);
        int scaledY = (int)(2 * scale);

        graphics.method_51433(mc.field_1772, cachedFpsText, scaledX, scaledY, finalColor, hasTextShadow());

        graphics.method_51448().popMatrix();

        if (editing) {
            drawEditingOverlay(graphics);
        }
    }
}
