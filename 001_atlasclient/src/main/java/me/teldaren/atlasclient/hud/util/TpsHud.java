/*
 * Shows the server ticks-per-second as a HUD label. On each tick it pulls a value from its own
 * TpsMod.Sampler and stores it in lastTps. On render it reads that value back, or 20 when no world
 * is loaded or method_1496 returns true. It rebuilds the label only when the value has moved by at
 * least 0.05, then draws it centred in the element's scaled box.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.mod.mods.TpsMod;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public class TpsHud extends AbstractHudElement {
    private double lastTps = 20.0;
    /**
     * Starts at -1, so the first render with any TPS of -0.95 or more rebuilds the label.
     */
    private double lastRenderedTps = -1.0;
    private String cachedTpsText = "TPS: 20.0";
    private final TpsMod.Sampler sampler = new TpsMod.Sampler();

    public TpsHud() {
        super("tps_hud", Lang.t("hud.tps_indicator"),
                class_2960.method_60655("atlas-client", "icon.png"), 1);
        this.setBaseSize(60, 12);
    }

    @Override
    public void tick() {
        super.tick();
        updateTps(sampler.update());
    }

    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled())
            return;
        if (hasBackground())
            drawBackground(graphics);

        double tps = getCurrentTps();
        // This skips string building on small jitter; for example, 19.97 against a rendered 19.95
        // keeps the old text.
        if (Math.abs(tps - lastRenderedTps) >= 0.05) {
            lastRenderedTps = tps;
            // Whole values get an explicit ".0". Other values round to one decimal: 19.96 becomes
            // 199.6, rounds to 200, and shows "TPS: 20.0".
            if (tps == Math.floor(tps) && !Double.isInfinite(tps)) {
                cachedTpsText = "TPS: " + (int) tps + ".0";
            } else {
                cachedTpsText = "TPS: " + ((double) (Math.round(tps * 10.0)) / 10.0);
            }
        }

        int textColor = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale = getScale();

        int alpha = (int) (255 * getTextOpacity());
        // Opacity goes into the top byte; for example, 0.5 gives alpha 127, so 0x7F000000 is OR'd
        // with the RGB.
        int finalColor = (textColor & 0xFFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        int textWidth = getCachedTextWidth(cachedTpsText);
        // Coordinates are in scaled space, so the width is divided by scale before centring; at
        // scale 1, width 60 and text 50 give x=5.
        int scaledX = (int) (((getWidth() / scale) - textWidth) / 2.0f);
        int scaledY = (int) (2 * scale);
        graphics.method_51433(mc.field_1772, cachedTpsText, scaledX, scaledY, finalColor, hasTextShadow());

        graphics.method_51448().popMatrix();

        if (editing)
            drawEditingOverlay(graphics);
    }

    private double getCurrentTps() {
        if (mc.field_1687 == null)
            return 20.0;
        if (mc.method_1496())
            return 20.0;
        return this.lastTps;
    }

    public void updateTps(double tps) {
        this.lastTps = tps;
    }
}
