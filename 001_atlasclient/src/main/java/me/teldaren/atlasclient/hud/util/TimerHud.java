/*
 * Shows the time elapsed since the element was enabled, to a tenth of a second. tick sets the
 * start time when the element becomes enabled and clears it when disabled, so turning it off and
 * on again restarts from zero. render also starts the clock if no tick has done so yet, and
 * rebuilds the label only when the elapsed tenth changes.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public class TimerHud extends AbstractHudElement {

    private long startTimeMs = -1L;

    // Cache: onda biri saniye dilimi değişmediyse string üretme
    private String cachedTimerText = Lang.t("hud.timer_prefix") + "0.0s";
    /**
     * Reset together with startTimeMs, so the first render after a restart always differs (tenth 0
     * versus -1).
     */
    private long   lastTenthSecond = -1L; // 0.1 saniye hassasiyetiyle

    public TimerHud() {
        super("timer_hud", Lang.t("hud.timer"),
              class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(80, 12);
    }

    @Override
    public void tick() {
        // tick() sadece başlangıç zamanını kaydeder/sıfırlar — hesap render'da
        if (isEnabled() && startTimeMs < 0) {
            // Only the first tick after enabling sets this, and later ticks leave it alone.
            startTimeMs = System.currentTimeMillis();
        }
        // While disabled, both values are reset every tick.
        if (!isEnabled()) {
            startTimeMs    = -1L;
            lastTenthSecond = -1L;
        }
    }

    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;

        // Covers a render that comes before any tick has set the start time.
        if (startTimeMs < 0) startTimeMs = System.currentTimeMillis();

        if (hasBackground()) {
            drawBackground(graphics);
        }

        // Sadece 0.1s boyutunda değişim olursa string güncelle
        long elapsed   = System.currentTimeMillis() - startTimeMs;
        long tenth     = elapsed / 100L;
        // For example, 12345 ms gives tenth 123, secs 12 and frac 3, and the text "12.3s".
        if (tenth != lastTenthSecond) {
            lastTenthSecond = tenth;
            long secs  = elapsed / 1000L;
            long frac  = (elapsed % 1000L) / 100L;
            cachedTimerText = Lang.t("hud.timer_prefix") + secs + "." + frac + "s";
        }

        int textColor  = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale    = getScale();
        int alpha      = (int)(255 * getTextOpacity());
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        int textWidth = getCachedTextWidth(cachedTimerText);
        int scaledX   = (int)((getWidth() / scale - textWidth) / 2.0f);
        int scaledY   = (int)(2 * scale);

        graphics.method_51433(mc.field_1772, cachedTimerText, scaledX, scaledY, finalColor, hasTextShadow());

        graphics.method_51448().popMatrix();

        if (editing) {
            drawEditingOverlay(graphics);
        }
    }
}
