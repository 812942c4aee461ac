/*
 * Shows left and right clicks per second as "CPS: L | R" and redraws it centred in the element.
 * tick() trims two local timestamp queues to the last second and reads the counts shown from
 * CPSHelper, rebuilding the text only when either count changes. recordLeftClick and
 * recordRightClick append to those queues, ignoring a click that follows the last recorded one on
 * the same side by under 50 ms.
 */
package me.teldaren.atlasclient.hud.util;

import java.util.ArrayDeque;
import java.util.Deque;

import me.teldaren.atlasclient.api.helpers.CPSHelper;
import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public class CpsHud extends AbstractHudElement {
    
    /**
     * Timestamps in milliseconds, oldest first; tick() removes entries older than one second from
     * the head.
     */
    private final Deque<Long> leftClicks = new ArrayDeque<>();
    private final Deque<Long> rightClicks = new ArrayDeque<>();
    private long lastLeftClickTime = 0;
    private long lastRightClickTime = 0;
    /**
     * Minimum gap between two recorded clicks on the same side.
     */
    private static final long CLICK_COOLDOWN = 50L;
    
    private int cachedLeftCps = 0;
    private int cachedRightCps = 0;
    private String cachedCpsText = "CPS: 0 | 0";

    public CpsHud() {
        super("cps_hud", Lang.t("hud.cps_indicator"), class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(60, 20);
    }
    
    @Override
    public void tick() {
        long now = System.currentTimeMillis();
        // Entries strictly older than now - 1000 are dropped; a click exactly 1000 ms old stays.
        long cutoff = now - 1000;
        
        while (!leftClicks.isEmpty() && leftClicks.peekFirst() < cutoff) {
            leftClicks.pollFirst();
        }
        
        while (!rightClicks.isEmpty() && rightClicks.peekFirst() < cutoff) {
            rightClicks.pollFirst();
        }
        
        // The clicks come from CPSHelper, where MouseMixin records them.
        int newLeft = CPSHelper.getLeftCPS();
        int newRight = CPSHelper.getRightCPS();
        
        // Rebuilding only on change avoids making a new string every tick.
        if (newLeft != cachedLeftCps || newRight != cachedRightCps) {
            cachedLeftCps = newLeft;
            cachedRightCps = newRight;
            cachedCpsText = "CPS: " + cachedLeftCps + " | " + cachedRightCps;
        }
    }

    @Override
    public void render(class_332 ctx, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;
        
        if (hasBackground()) {
            drawBackground(ctx);
        }
        
        int textColor = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale = getScale();
        
        int alpha = (int)(getTextOpacity() * 255);
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);
        
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(getX(), getY());
        ctx.method_51448().scale(scale, scale);
        
        int textWidth = getCachedTextWidth(cachedCpsText);
        // Centring works in scaled space: the element width divided by the scale, minus the text
        // width, halved; e.g. width 60, scale 1, text 50 gives x = 5.
        int scaledX = (int)((getWidth() / scale - textWidth) / 2);
        // This y is applied inside the scaled matrix, so the scale acts on it twice.
        int scaledY = (int)(2 * scale);
        
        ctx.method_51433(mc.field_1772, cachedCpsText, scaledX, scaledY, finalColor, hasTextShadow());
        ctx.method_51448().popMatrix();
        
        if (editing) {
            drawEditingOverlay(ctx);
        }
    }

    public void recordLeftClick() {
        long now = System.currentTimeMillis();
        // The gap is measured from the last recorded click, not the last attempt; clicks at 0, 30
        // and 60 ms record 0 and 60. The initial 0 lets the first click through.
        if (now - lastLeftClickTime < CLICK_COOLDOWN) {
            return;
        }
        leftClicks.addLast(now);
        lastLeftClickTime = now;
    }

    public void recordRightClick() {
        long now = System.currentTimeMillis();
        if (now - lastRightClickTime < CLICK_COOLDOWN) {
            return;
        }
        rightClicks.addLast(now);
        lastRightClickTime = now;
    }
}
