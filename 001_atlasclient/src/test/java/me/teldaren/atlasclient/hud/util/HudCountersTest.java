/*
 * Checks the exact text that each counter HUD element draws, against game state set by hand. The
 * test builds a world, a network handler and a player, then puts values into Client.mc, CPSHelper
 * and class_310.field_1738. Each element is then enabled and ticked, and the one string its render
 * call draws is captured. TimerHud and TpsHud depend on real elapsed time, so they are checked
 * against ranges after sleeping rather than against fixed strings.
 */
package me.teldaren.atlasclient.hud.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.helpers.CPSHelper;
import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudCountersTest {
    /** The text the element draws. */
    private static String shown(AbstractHudElement hud) {
        // Renders with a draw context whose method_51433 override records each string instead of
        // drawing it; the assertion below fails if an element draws no string or more than one.
        List<String> texts = new ArrayList<>();
        hud.render(new class_332(Client.mc, null) {
            @Override public void method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) { texts.add(text); }
        }, false, 0, 0);
        assertEquals(1, texts.size());
        return texts.get(0);
    }

    /** Enables the element and ticks it once, as AtlasHudManager.tickAll does. */
    private static <T extends AbstractHudElement> T on(T hud) {
        hud.setEnabled(true);
        hud.tick();
        return hud;
    }

    @Test
    void countersShowTheGameValues(@TempDir Path dir) throws Exception {
        TestGame.start(dir);
        class_638 world = new class_638(class_1937.field_25179);
        class_634 network = new class_634();
        class_746 player = new class_746(Client.mc, world, network);
        class_640 entry = new class_640(new com.mojang.authlib.GameProfile(player.method_5667(), "Player"));
        // The player's list entry reports 42, which PingHud must show as 42ms.
        entry.method_2970(42);
        network.addPlayer(entry);
        Client.mc.field_1687 = world;
        Client.mc.field_1724 = player;
        // ServerIpHud shows the address argument of this entry unchanged, not the name "Test".
        Client.mc.serverEntry = new class_642("Test", "play.example.net", class_642.class_8678.field_45611);
        // FpsHud reads this static field directly, so its text must be exactly FPS: 144.
        class_310.field_1738 = 144;
        // 30500 is one full 24000-tick day plus 6500 ticks; the expected text shows this as 12:30
        // on day 1.
        world.method_28104().method_165(30500);
        // The horizontal velocity 0.15 by 0.2 has length 0.25, and the expected 5.00 equals 0.25
        // times 20.
        player.method_18799(new class_243(0.15, 0.0, 0.2));
        long now = System.currentTimeMillis();
        // A press as MouseMixin records it: three left clicks and one right click in the last second.
        CPSHelper.leftClicks.addAll(List.of(now - 2000, now - 300, now - 200, now - 100));
        CPSHelper.rightClicks.add(now - 50);

        assertEquals("FPS: 144", shown(on(new FpsHud())));
        assertEquals("CPS: 3 | 1", shown(on(new CpsHud())));
        assertEquals("Ping: 42ms", shown(on(new PingHud())));
        assertEquals("play.example.net", shown(on(new ServerIpHud())));
        assertEquals(Lang.t("hud.time_prefix") + "12:30 (" + Lang.t("hud.day") + " 1)", shown(on(new TimeHud())));
        assertEquals(Lang.t("hud.speed_prefix") + "5.00", shown(on(new SpeedHud())));

        TimerHud timer = on(new TimerHud());
        // TimerHud counts from the tick inside on(); after 250 ms the seconds it shows must fall
        // between 0.2 and 2.0.
        Thread.sleep(250);
        String t = shown(timer);
        assertTrue(t.startsWith(Lang.t("hud.timer_prefix")), t);
        // The number sits between the prefix and a one-character suffix, which this substring
        // removes before parsing.
        double secs = Double.parseDouble(t.substring(Lang.t("hud.timer_prefix").length(), t.length() - 1));
        assertTrue(secs >= 0.2 && secs < 2.0, t);

        // The client advances the world time each tick; a server at 10 TPS corrects it every 4 ticks.
        TpsHud tps = on(new TpsHud());
        long start = System.currentTimeMillis();
        // 24 steps of about 50 ms take roughly 1.2 s; every fourth step sets the time to elapsed
        // ms divided by 100, which is 10 units a second, so the reading should be near 10.
        for (int i = 1; i <= 24; i++) {
            Thread.sleep(50);
            world.tickTime();
            if (i % 4 == 0) world.setTime((System.currentTimeMillis() - start) / 100);
            tps.tick();
        }
        String s = shown(tps);
        // The range from 8.5 to 11.5 brackets the rate of 10 that the loop sets.
        double value = Double.parseDouble(s.substring("TPS: ".length()));
        assertTrue(value > 8.5 && value < 11.5, s);
    }
}
