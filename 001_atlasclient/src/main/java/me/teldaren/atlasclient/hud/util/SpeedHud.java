/*
 * Shows the horizontal speed in blocks per second with two decimals as centred text. On each
 * render it reads the two components field_1352 and field_1350 of field_1724.method_18798(), but
 * the label is rebuilt only when the speed moves by more than 0.005 from the last value used.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public class SpeedHud extends AbstractHudElement {

    // Cache: string sadece anlamlı değişiklikte üretilsin
    private String cachedSpeedText  = Lang.t("hud.speed_prefix") + "0.00";
    /**
     * Starting at -1 guarantees a difference of at least 1 on the first render, so the label is
     * always built.
     */
    private double lastSpeed        = -1.0;

    public SpeedHud() {
        super("speed_hud", Lang.t("hud.speed_indicator"),
              class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(70, 12);
    }

    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;

        if (hasBackground()) {
            drawBackground(graphics);
        }

        if (mc.field_1724 == null) return;

        double speed = getHorizontalSpeed();

        // Sadece >0.005 fark olduğunda string üret (titremeyi önler)
        if (Math.abs(speed - lastSpeed) > 0.005) {
            // Small drifts below the threshold do not update lastSpeed, so they add up until one
            // exceeds 0.005.
            lastSpeed = speed;
            // Yüzde birlere yuvarla, sonra tam ve ondalık kısma ayır
            long cents = Math.round(speed * 100);
            // For example, 4.317 rounds to 432 hundredths, giving whole 4 and frac 32, and "4.32".
            // 0.05 gives 5, so frac is padded to "05".
            int whole = (int) (cents / 100);
            int frac  = (int) (cents % 100);
            cachedSpeedText = Lang.t("hud.speed_prefix") + whole + "." + (frac < 10 ? "0" : "") + frac;
        }

        int textColor  = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale    = getScale();
        int alpha      = (int)(255 * getTextOpacity());
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        int textWidth = getCachedTextWidth(cachedSpeedText);
        int scaledX   = (int)((getWidth() / scale - textWidth) / 2.0f);
        int scaledY   = (int)(2 * scale);

        graphics.method_51433(mc.field_1772, cachedSpeedText, scaledX, scaledY, finalColor, hasTextShadow());

        graphics.method_51448().popMatrix();

        if (editing) {
            drawEditingOverlay(graphics);
        }
    }

    // Yatay hız, blok/saniye (tick başına hız × 20)
    private double getHorizontalSpeed() {
        // The square root of the sum of squares of the two components, times 20, e.g. 0.2 and 0.0
        // give 4.0.
        class_243 v = mc.field_1724.method_18798();
        return Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350) * 20.0;
    }
}
