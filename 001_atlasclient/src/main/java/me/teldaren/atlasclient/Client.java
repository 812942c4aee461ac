/*
 * Holds the client's static entry points and, in init, connects its parts. init builds the mod and
 * config managers and loads saved state. It then subscribes this object and the emote wheel to the
 * shared EventBus and bridges Fabric's world-render, chat and command callbacks into EVENTBUS
 * events. The constructor must run before init, because it sets INSTANCE and mc, which the static
 * accessors read.
 */
package me.teldaren.atlasclient;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.teldaren.atlasclient.api.event.events.SendCommandEvent;
import me.teldaren.atlasclient.api.event.events.SendMessageEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.api.event.orbit.EventBus;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.helpers.IndicatorHelper;
import me.teldaren.atlasclient.auth.AtlasAuthNetworking;
import me.teldaren.atlasclient.browser.AtlasBrowserIntegration;
import me.teldaren.atlasclient.commands.RTCCommand;
import me.teldaren.atlasclient.config.ConfigManager;
import me.teldaren.atlasclient.cosmetics.CosmeticManager;
import me.teldaren.atlasclient.cosmetics.emote.EmoteRegistry;
import me.teldaren.atlasclient.cosmetics.emote.EmoteWheel;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.mod.ModManager;
import me.teldaren.atlasclient.mod.mods.ChatBubblesMod;
import me.teldaren.atlasclient.mod.mods.distance.DistanceCalculatorRenderer;
import me.teldaren.atlasclient.waypoint.WaypointManager;
import me.teldaren.atlasclient.waypoint.WaypointWorldRenderer;
import me.teldaren.atlasclient.worldeditcui.AtlasCUINetworking;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client: created by MinecraftClientMixin at the head of MinecraftClient.run, which then calls
 * init().
 */
public class Client {
    public static final Logger LOGGER = LoggerFactory.getLogger("AtlasClient");
    public static final EventBus EVENTBUS = new EventBus();
    /** Lower-case addresses of the servers shown with a star in the server list. */
    public static final Set<String> starServers = ConcurrentHashMap.newKeySet();
    /**
     * Set from class_310.method_1551() when the Client is constructed; it is null until then.
     */
    public static class_310 mc;
    public static Client INSTANCE;

    private ModManager modManager;
    private ConfigManager configManager;
    /** The chat message being sent, as the SendMessageEvent listeners left it. */
    private SendMessageEvent sentMessage;

    public Client() {
        // Set first so that modManager() and configManager() find this instance; both still return
        // null until init fills the fields.
        INSTANCE = this;
        mc = class_310.method_1551();
    }

    /**
     * Returns null both before any Client exists and between construction and init.
     */
    public static ModManager modManager() {
        return INSTANCE != null ? INSTANCE.modManager : null;
    }

    public static ConfigManager configManager() {
        return INSTANCE != null ? INSTANCE.configManager : null;
    }

    /** Builds the mods, loads the config and language, and joins the parts nothing else starts. */
    public void init() {
        // HUD element configs first: a mod enabled from the config pushes its placement into them,
        // and an element loaded before the mods exist can't overwrite their default places.
        AtlasHudManager.init();
        // The mod and config managers exist before loadConfig runs, so the loaded settings have
        // mods to apply to.
        modManager = new ModManager();
        configManager = new ConfigManager();
        WaypointManager.load();
        configManager.loadConfig();
        // Registers the onTick and onWorldRender handlers below.
        EVENTBUS.subscribe(this);
        EVENTBUS.subscribe(EmoteWheel.getInstance());
        EmoteRegistry.getInstance().reload();
        // Called only to create the manager now; the returned instance is not kept here.
        CosmeticManager.getInstance();

        ChatBubblesMod.registerMessageEvents();
        // Re-posts Fabric's after-entities world render as a WorldRenderEvent, which reaches
        // onWorldRender below.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> EVENTBUS.post(WorldRenderEvent.get(ctx.camera(), ctx.matrixStack(), ctx.consumers(), ctx.tickCounter(), ctx.world())));
        // Keeps the posted event in sentMessage and returns false when a listener cancelled it,
        // which blocks the send.
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> !(sentMessage = EVENTBUS.post(SendMessageEvent.get(message))).isCancelled());
        // Sends the text that the ALLOW_CHAT listeners left, so it relies on ALLOW_CHAT having
        // posted the same message first; before any post, sentMessage is null.
        ClientSendMessageEvents.MODIFY_CHAT.register(message -> sentMessage.message);
        // Commands are only reported: the posted event is ignored, so a listener cannot block or
        // rewrite them.
        ClientSendMessageEvents.COMMAND.register(command -> EVENTBUS.post(SendCommandEvent.get(command)));
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> RTCCommand.register(dispatcher));
        AtlasAuthNetworking.register();
        IndicatorHelper.register();
        AtlasCUINetworking.registerPayloads();
        AtlasBrowserIntegration.register();
        me.teldaren.atlasclient.menu.FirstMenu.registerMenus();
        LOGGER.info("[Atlas] Client started with {} mods", modManager.getMods().size());
    }

    /**
     * At the end of each tick, advances the HUD elements and then the cosmetics.
     */
    @EventHandler
    private void onTick(TickEvent.Post event) {
        AtlasHudManager.tickAll();
        CosmeticManager.getInstance().tick();
    }

    /**
     * Draws the waypoints and then the distance calculator into the same world-render pass.
     */
    @EventHandler
    private void onWorldRender(WorldRenderEvent event) {
        WaypointWorldRenderer.onWorldRender(event);
        DistanceCalculatorRenderer.onWorldRender(event);
    }
}
