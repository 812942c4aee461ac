package me.teldaren.atlasclient.worldeditcui;

import java.util.List;

import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.utils.Lang;
import me.teldaren.atlasclient.worldeditcui.event.listeners.CUIListenerChannel;
import me.teldaren.atlasclient.worldeditcui.event.listeners.CUIListenerWorldRender;
import me.teldaren.atlasclient.worldeditcui.render.OptifinePipelineProvider;
import me.teldaren.atlasclient.worldeditcui.render.PipelineProvider;
import me.teldaren.atlasclient.worldeditcui.render.VanillaPipelineProvider;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WorldEdit CUI visual rendering mod for AtlasClient.
 * 
 * - Delayed HELO retry (10 ticks) after world change
 * - Network handshake through C2S payloads
 * - Render events through Atlas event bus
 */
public class WorldEditCUIMod extends Mod {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("AtlasCUI");
    
    /** Ticks to wait before sending delayed HELO after world/connection change */
    private static final int DELAYED_HELO_TICKS = 10;
    
    // Render pipeline providers
    private static final List<PipelineProvider> RENDER_PIPELINES = List.of(
        new OptifinePipelineProvider(),
        new VanillaPipelineProvider()
    );
    
    // Settings
    public final BooleanSetting chunkBorders = new BooleanSetting(Lang.t("mod.wedit.chunk_borders"), this, false);
    public final BooleanSetting promiscuous = new BooleanSetting("wedit.promiscuous", this, false);
    
    // Core components
    private WorldEditCUI controller;
    private CUIListenerWorldRender worldRenderListener;
    private CUIListenerChannel channelListener;
    
    // Track state
    private class_1937 lastWorld;
    private class_746 lastPlayer;
    private int delayedHelo = 0;
    
    // Networking registered flag (registered once)
    private boolean networkingRegistered = false;
    
    // Initialization flag
    private boolean initialized = false;
    
    public WorldEditCUIMod() {
        super(Lang.t("mod.wedit.name"), Lang.t("mod.wedit.desc"), "\uf0c5");
        this.nameKey = "mod.wedit.name";
    }
    
    @Override
    public void onEnable() {
        // Lazy initialization - only create instances when mod is actually enabled
        ensureInitialized();
    }
    
    @Override
    public void onDisable() {
        // This only clears controller state. Listeners and registered callbacks stay in place for
        // the next enable.
        if (controller != null) {
            controller.clear();
        }
    }
    
    /**
     * Lazy initialization of WorldEdit CUI components.
     * Called on first enable to avoid creating instances for disabled addon.
     */
    private void ensureInitialized() {
        // The flag is set first. Components are built once and reused on every later enable.
        if (initialized) return;
        initialized = true;
        
        // Get Minecraft instance
        class_310 mc = class_310.method_1551();
        
        // Initialize controller
        controller = new WorldEditCUI();
        controller.initialise(mc);
        
        // Initialize listeners
        worldRenderListener = new CUIListenerWorldRender(controller, mc, RENDER_PIPELINES);
        channelListener = new CUIListenerChannel(controller);
        
        // Register network handlers
        if (!networkingRegistered) {
            // These callbacks stay registered even while the mod is disabled. JOIN and the
            // receiver check isEnabled themselves; DISCONNECT resets state either way.
            networkingRegistered = true;
            
            // Register S2C receiver
            AtlasCUINetworking.registerReceiver(message -> {
                if (isEnabled() && channelListener != null) {
                    // Dispatch to client thread
                    class_310.method_1551().execute(() -> channelListener.onMessage(message));
                }
            });
            
            // Register connection handlers
            ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
                if (!isEnabled()) return;
                // The HELO goes out right at join. The world-render check sends another on the
                // first render and a retry after that.
                sendHelo();
            });
            
            ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
                if (controller != null) {
                    controller.clear();
                }
                // Nulling these makes the first render after the next join count as a world
                // change. That render clears the controller and sends HELO again.
                lastWorld = null;
                lastPlayer = null;
            });
        }
    }
    
    @EventHandler
    private void onWorldRender(WorldRenderEvent event) {
        if (!isEnabled() || worldRenderListener == null) return;
        
        class_310 mc = class_310.method_1551();
        // Nothing below runs until field_1724 is set, since the world-change branch dereferences
        // it.
        if (mc.field_1724 == null) return;
        
        // Check for world change
        if (mc.field_1687 != lastWorld || mc.field_1724 != lastPlayer) {
            // The comparison is by reference, so a new world object or a new player object each
            // triggers the reset on its own.
            lastWorld = mc.field_1687;
            lastPlayer = mc.field_1724;
            
            // Reset state on world change
            controller.getDebugger().debug(Lang.t("debug.wedit_handshake"));
            controller.clear();
            sendHelo();
            
            // Delayed HELO retry
            delayedHelo = DELAYED_HELO_TICKS;
            
            // Promiscuous mode command registration
            if (controller.getConfiguration().isPromiscuous()) {
                // The configuration is read here before the setting is copied into it below. A
                // toggle of promiscuous therefore takes effect from the next render.
                mc.field_1724.field_3944.method_45730("we cui");
            }
        }
        
        // Handle delayed HELO
        if (delayedHelo > 0) {
            // This counts down once per world-render event, not per game tick. The retry goes out
            // on the tenth render, counting the one that saw the change.
            delayedHelo--;
            if (delayedHelo == 0) {
                sendHelo();
            }
        }
        
        // Update configuration from settings
        controller.getConfiguration().setPromiscuous(promiscuous.isEnabled());
        
        // Update chunk borders from settings
        boolean wantChunk = chunkBorders.isEnabled();
        // The setter is called only when the value differs, not every frame.
        if (wantChunk != controller.isChunkBorders()) {
            controller.setChunkBorders(wantChunk);
        }
        
        // Handle world render
        worldRenderListener.onRender(event);
    }
    
    /**
     * Sends HELO handshake to server.
     */
    private void sendHelo() {
        AtlasCUINetworking.sendHandshake();
    }
    
    /**
     * Get the WorldEdit CUI controller.
     * 
     * @return The main controller instance
     */
    public WorldEditCUI getController() {
        // This is null until the mod has been enabled at least once.
        return controller;
    }
}
