/*
 * After each tick it records the player's x and z and sets the speed to the straight-line distance
 * since the previous tick times 20. The HUD shows that figure with two decimals.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.SpeedHud;
import me.teldaren.atlasclient.mod.HudBase;

/**
 * Horizontal speed in blocks per second, from the player's movement over the last tick (so riding
 * counts too); while enabled it replaces the legacy speed_hud element.
 */
public class SpeedMod extends HudBase {
    /**
     * The previous tick's position, meaningful only while hasLast is true.
     */
    private double lastX, lastZ;
    private boolean hasLast;
    private double speed;

    public SpeedMod() {
        super("mod.speed.name", "mod.speed.desc", "\uf70c");
        this.nameKey = "mod.speed.name";
        this.descKey = "mod.speed.desc";
        posX.value = 3.0;
        posY.value = 193.0;
        autoSize = false;
        width.value = 116.0;
        height.value = 40.0;
        useCompactCounterLayout();
        toggleVisibility();
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        if (mc.field_1724 == null) {
            hasLast = false;
            // Without a player the baseline is dropped, so the next tick with a player reports 0
            // instead of a jump from an old position.
            speed = 0;
            return;
        }
        double x = mc.field_1724.method_23317(), z = mc.field_1724.method_23321();
        // Per-tick distance becomes per-second at 20 ticks a second, so 0.28 blocks in one tick
        // reads 5.60; y is left out, so falling adds nothing.
        speed = hasLast ? Math.sqrt((x - lastX) * (x - lastX) + (z - lastZ) * (z - lastZ)) * 20.0 : 0.0;
        lastX = x;
        lastZ = z;
        hasLast = true;
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        // String.format follows the default locale, so a comma decimal separator is swapped for a
        // dot.
        drawCenteredText(wrapIfNoBackground(String.format("%.2f", speed).replace(',', '.') + " m/s"), winW, winH);
    }

    public void syncPositionFromHud() {
        SpeedHud hud = AtlasHudManager.SPEED_HUD;
        if (hud == null) return;
        posX.value = hud.getX();
        posY.value = hud.getY();
    }
}
