/*
 * Helpers shared by the mod tests. join starts the game in a temp directory and builds a world
 * with a local player, a network handler and an interaction manager. on fetches and enables a mod,
 * and ticks, key and press post tick and key events on the client event bus. The two join
 * overloads differ only in how the game starts; both then go through enterWorld.
 */
package me.teldaren.atlasclient.mod.mods;

import java.nio.file.Path;
import java.util.function.Supplier;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.mod.Mod;

import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

/** The mod started on the stand-in game, joined to a world with a local player, as a server join does. */
public final class Play {
    private Play() {}

    public static class_746 join(Path dir) {
        TestGame.start(dir);
        return enterWorld();
    }

    /** As join, on a game of the caller's (one that carries what the mixins add). */
    public static class_746 join(Path dir, Supplier<class_310> game) {
        TestGame.stop();
        System.setProperty("atlas.gameDir", dir.toString());
        game.get();
        new Client().init();
        return enterWorld();
    }

    private static class_746 enterWorld() {
        class_310 mc = class_310.method_1551();
        // The player and the interaction manager share one class_634.
        class_634 net = new class_634();
        mc.field_1687 = new class_638(class_1937.field_25179);
        mc.field_1724 = new class_746(mc, mc.field_1687, net);
        // The player is also added to the world, so it is among the world's entities.
        mc.field_1687.addEntity(mc.field_1724);
        mc.field_1761 = new class_636(mc, net);
        return mc.field_1724;
    }

    public static <T extends Mod> T on(Class<T> type) {
        T mod = Client.modManager().getMod(type);
        // Enables the mod without checking its current state.
        mod.enable();
        return mod;
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // Each tick posts a Pre event, then a Post event.
            Client.EVENTBUS.post(TickEvent.Pre.get());
            Client.EVENTBUS.post(TickEvent.Post.get());
        }
    }

    public static void key(int key, int action) {
        Client.EVENTBUS.post(KeyPressEvent.get(key, 0, action, 0L));
    }

    public static void press(int key) {
        // Action 1, then action 0.
        key(key, 1);
        key(key, 0);
    }

    public static class_1799 stack(class_1935 item, int count) {
        return new class_1799(item, count);
    }
}
