// Example host (stand-in for the game): starts the mod, runs client ticks and closes, as the game does.
package me.teldaren.atlasclient.stubs.host;

import java.nio.file.Path;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.account.AccountServices;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.helpers.FPSHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.rtc.RTCManager;

import net.minecraft.class_310;

/**
 * The game's part around the mod: MinecraftClient.run starts (where MinecraftClientMixin creates
 * the Client and calls init()), client ticks follow (posting the tick events as the mixin does),
 * then close (where the mixin saves the config). Usage: ExampleHost [ticks]. With --window first, the
 * game window opens (see HostWindow), a stand-in world is joined, each tick draws a frame, and
 * --enable Mod,Mod enables those mods, --title starts on the title screen and --screenshot FILE
 * saves the last frame as PNG. Keys and the mouse reach the game as they do in it (see HostInput).
 */
public final class ExampleHost {
    private ExampleHost() {}

    public static void main(String[] args) throws Exception {
        boolean window = args.length > 0 && args[0].equals("--window");
        int ticks = args.length > (window ? 1 : 0) ? Integer.parseInt(args[window ? 1 : 0]) : 100;
        String shot = option(args, "--screenshot");
        class_310 mc = new class_310();
        // The sign-in services and the avatar hosts are the stand-in SignInServer on this machine
        // (-Datlas.signInUrl, default the port ChatServer's main starts it on); the presence API is the chat stand-in's.
        AccountServices services = AccountServices.get();
        String signIn = System.getProperty("atlas.signInUrl", "http://127.0.0.1:8788");
        services.microsoftUrl = services.xboxUrl = services.xstsUrl = services.minecraftUrl = services.alteningUrl = signIn;
        services.crafatarUrl = services.mcHeadsUrl = services.mcHeadsApiUrl = signIn;
        RTCManager.getSettings().presenceUrl = RTCManager.getServerUrl().replaceFirst("^ws", "http");
        long handle = window ? HostWindow.open(mc) : 0L;

        // MinecraftClientMixin.onStart, at the head of MinecraftClient.run
        new Client();
        Client.INSTANCE.init();
        if (window) {
            HostWindow.joinWorld(mc);
            if (option(args, "--enable") != null) HostWindow.enableMods(option(args, "--enable"));
            if (java.util.Arrays.asList(args).contains("--title")) HostInput.title(mc);
        }

        for (int i = 0; i < ticks; i++) {
            // MinecraftClientMixin.onPreTick / onPostTick around MinecraftClient.tick
            Client.EVENTBUS.post(TickEvent.Pre.get());
            mc.method_1574();
            Client.EVENTBUS.post(TickEvent.Post.get());
            FPSHelper.setFPS(class_310.field_1738);
            if (window) {
                if (shot != null && i == ticks - 1) ImguiLoader.requestPresentedFramebufferCapture(Path.of(shot));
                HostInput.frame(mc);
                if (!HostWindow.frame(mc)) break;
            }
            Thread.sleep(5);
        }

        // MinecraftClientMixin.onClose, at the head of MinecraftClient.close
        if (window) {
            try {
                ImguiLoader.dispose();
            } catch (Throwable ignored) {}
        }
        Client.configManager().saveConfig();
        if (window) HostWindow.close(handle);
        Client.LOGGER.info("[Atlas] Example host ran {} ticks; config at {}", ticks, Client.configManager().getFile());
    }

    private static String option(String[] args, String name) {
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals(name)) return args[i + 1];
        return null;
    }
}
