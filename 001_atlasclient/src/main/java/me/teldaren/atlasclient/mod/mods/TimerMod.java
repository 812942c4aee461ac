/*
 * Measures wall-clock time from startMs, which onEnable sets, and renders it as whole seconds plus
 * one digit of tenths.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.TimerHud;
import me.teldaren.atlasclient.mod.HudBase;

/**
 * Time since the mod was enabled, in tenths of a second; while enabled it replaces the legacy
 * timer_hud element.
 */
public class TimerMod extends HudBase {
    /**
     * -1 marks a clock that has not started; renderContent then starts it at the first draw.
     */
    private long startMs = -1L;

    public TimerMod() {
        super("mod.timer.name", "mod.timer.desc", "\uf2f2");
        this.nameKey = "mod.timer.name";
        this.descKey = "mod.timer.desc";
        posX.value = 3.0;
        posY.value = 277.0;
        autoSize = false;
        width.value = 116.0;
        height.value = 40.0;
        useCompactCounterLayout();
        toggleVisibility();
    }

    @Override
    public void onEnable() {
        startMs = System.currentTimeMillis();
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        // This covers drawing before onEnable has ever run, which would otherwise show the time
        // since 1970.
        if (startMs < 0) startMs = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - startMs;
        // The tenths digit is truncated, not rounded: 12,345 ms gives 12 and 3, shown as "12.3s".
        drawCenteredText(wrapIfNoBackground(elapsed / 1000L + "." + (elapsed % 1000L) / 100L + "s"), winW, winH);
    }

    public void syncPositionFromHud() {
        TimerHud hud = AtlasHudManager.TIMER_HUD;
        if (hud == null) return;
        posX.value = hud.getX();
        posY.value = hud.getY();
    }
}
