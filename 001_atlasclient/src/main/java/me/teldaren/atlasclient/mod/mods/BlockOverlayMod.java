/*
 * Holds the toggles and colours of the targeted-block overlay and forwards each world render event
 * to BlockOverlayRenderer. The renderer reads these settings back through getInstance and checks
 * isEnabled itself before drawing anything.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.event.events.WorldRenderEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;

/**
 * Custom outline and fill over the targeted block (BlockOverlayRenderer); can hide the vanilla
 * outline (WorldRendererMixin).
 */
public class BlockOverlayMod extends Mod {
    /**
     * Set by the constructor; getInstance returns null until then, and the renderer checks for
     * that.
     */
    private static BlockOverlayMod instance;

    /**
     * When on, the vanilla outline is suppressed so only this overlay shows.
     */
    public final BooleanSetting hideVanillaOutline = new BooleanSetting("setting.blockoverlay.hide_vanilla", this, true);
    public final BooleanSetting outline = new BooleanSetting("setting.blockoverlay.outline", this, true);
    public final ColorSetting outlineColor = new ColorSetting("setting.blockoverlay.outline_color", this, new JColor(0.42f, 0.64f, 1.0f, 1.0f), true);
    public final BooleanSetting fill = new BooleanSetting("setting.blockoverlay.fill", this, true);
    /**
     * Defaults to the same hue as the outline at alpha 0.2, so the fill stays see-through.
     */
    public final ColorSetting fillColor = new ColorSetting("setting.blockoverlay.fill_color", this, new JColor(0.42f, 0.64f, 1.0f, 0.2f), true);

    public BlockOverlayMod() {
        super("mod.blockoverlay.name", "mod.blockoverlay.desc", "\uf1b2");
        this.nameKey = "mod.blockoverlay.name";
        this.descKey = "mod.blockoverlay.desc";
        // The last mod constructed is the one the renderer reads.
        instance = this;
    }

    public static BlockOverlayMod getInstance() {
        return instance;
    }

    @EventHandler
    private void onWorldRender(WorldRenderEvent event) {
        // All drawing and the fade state live in the static renderer; this handler only passes the
        // event along.
        BlockOverlayRenderer.onWorldRender(event);
    }
}
