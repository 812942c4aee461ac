/*
 * Shows in-game clock time and day number as centred text. tick reads method_8532() from
 * field_1687 and rebuilds the label only when that raw value changes, and render draws the cached
 * text.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public class TimeHud extends AbstractHudElement {

    // Cache: world time değişmediyse string üretme
    private String cachedTimeText = Lang.t("hud.time_prefix") + "0:00 (" + Lang.t("hud.day") + " 0)";
    /**
     * Starts at -1, so the first tick with a world always builds the label.
     */
    private long   lastRawTime    = -1L;

    public TimeHud() {
        super("time_hud", Lang.t("hud.game_time"),
              class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(80, 12);
    }

    @Override
    public void tick() {
        if (mc.field_1687 == null) return;

        long rawTime = mc.field_1687.method_8532();
        // Equal raw values, such as when time does not advance, skip all formatting.
        if (rawTime == lastRawTime) return; // değişmemiş → string üretme
        lastRawTime = rawTime;

        // A day is 24000 units and an hour 1000, and time 0 is 06:00. For example, 30500 gives day
        // 1, tod 6500, h 12 and m 30, shown as 12:30 (day 1).
        long day       = rawTime / 24000L;
        long tod       = rawTime % 24000L;
        int  h         = (int)((tod / 1000L + 6) % 24);
        // Minutes scale the last 1000 units to 0–59, e.g. 999 gives 59.
        int  m         = (int)((tod % 1000L) * 60L / 1000L);

        // Minutes under 10 get a leading zero, e.g. 7 becomes "07".
        cachedTimeText = Lang.t("hud.time_prefix") + h + ":" + (m < 10 ? "0" : "") + m
                         + " (" + Lang.t("hud.day") + " " + day + ")";
    }

    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;

        if (hasBackground()) {
            drawBackground(graphics);
        }

        // With field_1687 null, only the background is drawn.
        if (mc.field_1687 == null) return;

        int textColor  = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale    = getScale();
        int alpha      = (int)(255 * getTextOpacity());
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        int textWidth = getCachedTextWidth(cachedTimeText);
        int scaledX   = (int)((getWidth() / scale - textWidth) / 2.0f);
        int scaledY   = (int)(2 * scale);

        graphics.method_51433(mc.field_1772, cachedTimeText, scaledX, scaledY, finalColor, hasTextShadow());

        graphics.method_51448().popMatrix();

        if (editing) {
            drawEditingOverlay(graphics);
        }
    }
}
