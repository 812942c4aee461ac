package me.teldaren.atlasclient.mod.mods;

import java.util.ArrayDeque;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.TpsHud;
import me.teldaren.atlasclient.mod.HudBase;

/**
 * Server ticks-per-second estimate. The client advances the world time by one each tick and the
 * server's time updates reset it; each reset is a sample of the server clock, and the rate is the
 * server ticks between the samples of the last WINDOW_MS over the wall time between them. With no
 * reset in the window the clocks agree, so the server runs at 20.
 */
public class TpsMod extends HudBase {
    private static final long WINDOW_MS = 10_000L;

    /** Pairs of {wall ms, world time} taken whenever the world time did not advance by exactly 1. */
    private final ArrayDeque<long[]> samples = new ArrayDeque<>();
    private long lastWorldTime = Long.MIN_VALUE;
    private Object lastWorld;
    private double tps = 20.0;

    public TpsMod() {
        super("mod.tps.name", "mod.tps.desc", "\uf017");
        this.nameKey = "mod.tps.name";
        this.descKey = "mod.tps.desc";
        posX.value = 3.0;
        posY.value = 151.0;
        autoSize = false;
        width.value = 116.0;
        height.value = 40.0;
        useCompactCounterLayout();
        toggleVisibility();
    }

    @EventHandler
    private void onTick(TickEvent.Post event) {
        if (mc.field_1687 == null) {
            lastWorld = null;
            return;
        }
        long now = System.currentTimeMillis();
        long time = mc.field_1687.method_8510();
        if (mc.field_1687 != lastWorld) {
            lastWorld = mc.field_1687;
            samples.clear();
        } else if (time != lastWorldTime + 1) {
            samples.addLast(new long[]{now, time});
        }
        lastWorldTime = time;
        tps = estimate(samples, now);
    }

    /** Drops samples older than WINDOW_MS and returns the rate between the first and last one, 0..20. */
    static double estimate(ArrayDeque<long[]> samples, long now) {
        while (!samples.isEmpty() && now - samples.peekFirst()[0] > WINDOW_MS) samples.pollFirst();
        if (samples.size() < 2) return 20.0;
        long[] first = samples.peekFirst(), last = samples.peekLast();
        if (last[0] <= first[0]) return 20.0;
        return Math.max(0.0, Math.min(20.0, (last[1] - first[1]) * 1000.0 / (last[0] - first[0])));
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        drawCenteredText(wrapIfNoBackground(String.format("%.1f", tps).replace(',', '.') + " TPS"), winW, winH);
    }

    public void syncPositionFromHud() {
        TpsHud hud = AtlasHudManager.TPS_HUD;
        if (hud == null) return;
        posX.value = hud.getX();
        posY.value = hud.getY();
    }
}
