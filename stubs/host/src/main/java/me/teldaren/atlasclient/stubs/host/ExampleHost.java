// Example host (stand-in for the game): starts the mod, runs client ticks and closes, as the game does.
package me.teldaren.atlasclient.stubs.host;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.helpers.FPSHelper;

import net.minecraft.class_310;

/**
 * The game's part around the mod: MinecraftClient.run starts (where MinecraftClientMixin creates
 * the Client and calls init()), client ticks follow (posting the tick events as the mixin does),
 * then close (where the mixin saves the config). Usage: ExampleHost [ticks].
 */
public final class ExampleHost {
    private ExampleHost() {}

    public static void main(String[] args) throws InterruptedException {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        class_310 mc = new class_310();

        // MinecraftClientMixin.onStart, at the head of MinecraftClient.run
        new Client();
        Client.INSTANCE.init();

        for (int i = 0; i < ticks; i++) {
            // MinecraftClientMixin.onPreTick / onPostTick around MinecraftClient.tick
            Client.EVENTBUS.post(TickEvent.Pre.get());
            mc.method_1574();
            Client.EVENTBUS.post(TickEvent.Post.get());
            FPSHelper.setFPS(class_310.field_1738);
            Thread.sleep(5);
        }

        // MinecraftClientMixin.onClose, at the head of MinecraftClient.close
        Client.configManager().saveConfig();
        Client.LOGGER.info("[Atlas] Example host ran {} ticks; config at {}", ticks, Client.configManager().getFile());
    }
}
