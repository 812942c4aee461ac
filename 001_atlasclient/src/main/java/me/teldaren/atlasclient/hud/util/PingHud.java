/*
 * Shows "Ping: nms" as centred text. tick refreshes the value at most once every two seconds of
 * wall-clock time, and render only draws the cached string. fetchPing looks up the entry for
 * field_1724's method_5667() in method_1562() and reads method_2959, returning 0 whenever
 * something on that path is null.
 */
package me.teldaren.atlasclient.hud.util;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_640;

public class PingHud extends AbstractHudElement {

    private int cachedPing = 0;
    /**
     * Matches cachedPing 0, so a fetched ping of 0 leaves this initial text in place.
     */
    private String cachedPingText = "Ping: 0ms";
    /**
     * Starting at 0 makes the first tick's time difference large, so the first fetch happens right
     * away.
     */
    private long lastPingUpdate = 0;
    private static final long PING_UPDATE_INTERVAL = 2000; // 2 saniye

    public PingHud() {
        super("ping_hud", Lang.t("hud.ping_indicator"),
              class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(60, 12);
    }

    @Override
    public void tick() {
        long now = System.currentTimeMillis();
        // This uses wall-clock milliseconds rather than tick counts, so the refresh rate does not
        // depend on how often tick runs.
        if (now - lastPingUpdate < PING_UPDATE_INTERVAL) return;
        lastPingUpdate = now;

        int newPing = fetchPing();
        // The string is rebuilt only when the number changes.
        if (newPing != cachedPing) {
            cachedPing = newPing;
            cachedPingText = "Ping: " + cachedPing + "ms";
        }
    }

    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;

        if (hasBackground()) {
            drawBackground(graphics);
        }

        int textColor = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale = getScale();
        int alpha = (int)(255 * getTextOpacity());
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        // Centring uses the scaled width, e.g. width 60, scale 1 and text 50 wide give x 5.
        int textWidth = getCachedTextWidth(cachedPingText);
        int scaledX = (int)((getWidth() / scale - textWidth) / 2.0f);
        int scaledY = (int)(2 * scale);

        graphics.method_51433(mc.field_1772, cachedPingText, scaledX, scaledY, finalColor, hasTextShadow());

        graphics.method_51448().popMatrix();

        if (editing) {
            drawEditingOverlay(graphics);
        }
    }

    private int fetchPing() {
        // A 0 here cannot be told apart from a real 0 ms reading.
        if (mc.method_1562() == null || mc.field_1724 == null) return 0;
        class_640 entry = mc.method_1562().method_2871(mc.field_1724.method_5667());
        return entry != null ? entry.method_2959() : 0;
    }
}
