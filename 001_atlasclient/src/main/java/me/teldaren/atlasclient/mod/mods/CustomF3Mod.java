/*
 * Holds the settings for a custom debug overlay: on/off toggles for each info group, animation,
 * opacity and font-scale numbers, three key bindings and five colours, all as public final fields.
 * Every setting is built with a label key and an identical configKey under setting.custom_f3. and
 * registered in the constructor. Each post-tick, the handler turns presses of two bound keys into
 * single calls on mc.method_53526() and then calls applyVisibilityNow at most once per 250 ms.
 * Enabling or disabling the mod resets CustomF3Renderer's animation.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.gui.CustomF3Renderer;
import me.teldaren.atlasclient.menu.SupportMenu;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class CustomF3Mod extends Mod {
    /**
     * Field initializers run after the Mod super-constructor has returned, so the `this` handed to
     * each setting is already constructed.
     */
    public final BooleanSetting version     = option("version", true);
    public final BooleanSetting fps         = option("fps", true);
    public final BooleanSetting tps         = option("tps", true);
    public final BooleanSetting position    = option("position", true);
    public final BooleanSetting sectionPosition = option("section_position", false);
    public final BooleanSetting biome       = option("biome", true);
    public final BooleanSetting light       = option("light", true);
    public final BooleanSetting difficulty  = option("difficulty", false);
    public final BooleanSetting memory      = option("memory", true);
    public final BooleanSetting system      = option("system", false);
    public final BooleanSetting chunkRender = option("chunk_render", false);
    public final BooleanSetting entityStats = option("entity_stats", true);

    public final BooleanSetting blockTarget = option("block_target", true);
    public final BooleanSetting entityTarget = option("entity_target", true);

    public final BooleanSetting sound = option("sound", false);
    public final BooleanSetting chunkSource = option("chunk_source", false);
    public final BooleanSetting chunkGeneration = option("chunk_generation", false);
    public final BooleanSetting particles = option("particles", false);
    public final BooleanSetting spawn = option("spawn", false);
    public final BooleanSetting heightmap = option("heightmap", false);
    public final BooleanSetting fluidTarget = option("fluid_target", false);
    public final BooleanSetting postEffect = option("shader", false);
    public final BooleanSetting animate = option("animate", true);
    public final BooleanSetting animateAlpha = option("animate_alpha", true);
    public final BooleanSetting animatePosition = option("animate_position", true);
    public final BooleanSetting showPieByDefault = option("show_pie_default", false);
    public final BooleanSetting showHelpTips = option("show_help_tips", true);

    public final NumberSetting animationDuration = new NumberSetting("setting.custom_f3.animation_duration", this, 0.35, 0.10, 1.50, 0.05);
    public final NumberSetting backgroundOpacity = new NumberSetting("setting.custom_f3.background_opacity", this, 0.68, 0.0, 1.0, 0.02);
    public final NumberSetting fontScale = new NumberSetting("setting.custom_f3.font_scale", this, 1.0, 0.65, 1.50, 0.05);

    /**
     * GLFW_KEY_UNKNOWN is -1, so these start unbound, and tick's key code > 0 check skips polling
     * them.
     */
    public final KeybindSetting alternateF3 = new KeybindSetting("setting.custom_f3.alternate_f3", GLFW.GLFW_KEY_UNKNOWN, this);
    public final KeybindSetting alternateGraph = new KeybindSetting("setting.custom_f3.alternate_graph", GLFW.GLFW_KEY_UNKNOWN, this);
    public final KeybindSetting alternatePie = new KeybindSetting("setting.custom_f3.alternate_pie", GLFW.GLFW_KEY_UNKNOWN, this);

    public final ColorSetting leftColor = color("left_color", new JColor(0.90f, 0.94f, 1.00f));
    public final ColorSetting rightColor = color("right_color", new JColor(0.54f, 0.76f, 1.00f));
    public final ColorSetting positionColor = color("position_color", new JColor(0.35f, 0.88f, 0.72f));
    public final ColorSetting performanceColor = color("performance_color", new JColor(1.00f, 0.72f, 0.30f));
    public final ColorSetting targetColor = color("target_color", new JColor(0.78f, 0.55f, 1.00f));

    /**
     * Starts at 0, so the first tick handled always passes the 250 ms throttle.
     */
    private long lastApply;
    /**
     * Previous-tick key states used to act once per press; both are cleared while the support menu
     * is open.
     */
    private boolean alternateF3WasDown;
    private boolean alternateGraphWasDown;

    public CustomF3Mod() {
        super("mod.custom_f3.name", "mod.custom_f3.desc", "\uf121");
        this.nameKey = "mod.custom_f3.name";
        this.descKey = "mod.custom_f3.desc";

        // Registers every setting field declared above, in this order.
        this.addSettings(
                version, fps, tps, position, sectionPosition, biome, light, difficulty, memory, system, chunkRender, entityStats,
                blockTarget, entityTarget,
                sound, chunkSource, chunkGeneration, particles, spawn, heightmap, fluidTarget, postEffect,
                animate, animateAlpha, animatePosition, showPieByDefault, showHelpTips,
                animationDuration, backgroundOpacity, fontScale,
                alternateF3, alternateGraph, alternatePie,
                leftColor, rightColor, positionColor, performanceColor, targetColor
        );
    }

    @Override
    public void onEnable() {
        // Both enabling and disabling reset the renderer's animation, so the overlay starts again
        // from its reset state.
        CustomF3Renderer.resetAnimation();
    }

    @Override
    public void onDisable() {
        CustomF3Renderer.resetAnimation();
    }

    private ColorSetting color(String key, JColor value) {
        // The label key and configKey are the same string, as in option() below.
        ColorSetting setting = new ColorSetting("setting.custom_f3." + key, this, value, false);
        setting.configKey = "setting.custom_f3." + key;
        return setting;
    }

    private BooleanSetting option(String key, boolean value) {
        BooleanSetting setting = new BooleanSetting("setting.custom_f3." + key, this, value);
        setting.configKey = "setting.custom_f3." + key;
        return setting;
    }

    @EventHandler
    private void tick(TickEvent.Post event) {
        // Checks both the mod state and mc before any key polling.
        if (!this.isEnabled() || mc == null) return;
        // While SupportMenu is visible, nothing is polled or applied and both flags clear, so a
        // key still held when the menu closes counts as a new press on the next tick.
        if (SupportMenu.getInstance().isVisible) {
            this.alternateF3WasDown = false;
            this.alternateGraphWasDown = false;
            return;
        }

        int altKey = this.alternateF3.getKeyCode();
        // An unbound key (code -1) never counts as down; bound keys are read through
        // class_3675.method_15987 on mc.method_22683().method_4490().
        boolean altDown = altKey > 0 && class_3675.method_15987(mc.method_22683().method_4490(), altKey);
        // Fires only on the up-to-down edge, so a held key triggers once rather than every tick,
        // and the F3 action also resets the renderer animation.
        if (altDown && !this.alternateF3WasDown) {
            mc.method_53526().method_53539();
            CustomF3Renderer.resetAnimation();
        }
        this.alternateF3WasDown = altDown;

        int graphKey = this.alternateGraph.getKeyCode();
        boolean graphDown = graphKey > 0 && class_3675.method_15987(mc.method_22683().method_4490(), graphKey);
        // Same edge detection for the graph key, which calls method_53541 when mc.method_53526()
        // is non-null.
        if (graphDown && !this.alternateGraphWasDown) {
            if (mc.method_53526() != null) {
                mc.method_53526().method_53541();
            }
        }
        this.alternateGraphWasDown = graphDown;

        long now = System.currentTimeMillis();
        // Key handling above runs every tick, and only this call is throttled; ticks at 1000, 1100
        // and 1300 ms apply at 1000 and 1300.
        if (now - this.lastApply < 250L) return;
        this.lastApply = now;
        this.applyVisibilityNow();
    }

    public void applyVisibilityNow() {
    }
}
