package me.teldaren.atlasclient.mod.mods;

import java.util.ArrayDeque;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.TpsHud;
import me.teldaren.atlasclient.mod.HudBase;

import net.minecraft.class_638;

/**
 * Server ticks-per-second estimate. The client advances the world time by one each tick and the
 * server's time updates reset it; each reset is a sample of the server clock, and the rate is the
 * server ticks between the samples of the last WINDOW_MS over the wall time between them. With no
 * reset in the window the clocks agree, so the server runs at 20.
 */
public class TpsMod extends HudBase {
    private static final long WINDOW_MS = 10_000L;

    private final Sampler sampler = new Sampler();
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
        tps = sampler.update();
    }

    /** The estimate of one reader (this mod, the legacy TpsHud), updated once per client tick. */
    public static final class Sampler {
        /** Pairs of {wall ms, world time} taken whenever the world time did not advance by exactly 1. */
        private final ArrayDeque<long[]> samples = new ArrayDeque<>();
        private long lastWorldTime = Long.MIN_VALUE;
        private Object lastWorld;

        /** The current estimate; 20 without a world. */
        public double update() {
            class_638 world = Client.mc.field_1687;
            if (world == null) {
                lastWorld = null;
                return 20.0;
            }
            long now = System.currentTimeMillis();
            long time = world.method_8510();
            if (world != lastWorld) {
                lastWorld = world;
                samples.clear();
            } else if (time != lastWorldTime + 1) {
                samples.addLast(new long[]{now, time});
            }
            lastWorldTime = time;
            return estimate(samples, now);
        }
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
