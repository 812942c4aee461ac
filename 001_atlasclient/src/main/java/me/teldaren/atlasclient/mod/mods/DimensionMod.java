/*
 * Shows the name of the dimension the player is in as HUD text, refreshing a cached name at most
 * about twice a second from the render call. renderContent drives updateDimension, which maps the
 * current world's dimension path to a display name. syncPositionFromHud copies the position from
 * DimensionHud when one is registered.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.DimensionHud;
import me.teldaren.atlasclient.mod.HudBase;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;

import net.minecraft.class_2960;
import net.minecraft.class_310;

public class DimensionMod extends HudBase {

    public final BooleanSetting useLocalization = new BooleanSetting("setting.localization", this, true);

    private String cachedDimensionName = "dim.unknown";
    private long lastUpdate = 0;

    public DimensionMod() {
        super("mod.dimension.name", "mod.dimension.desc", "\uf0ac");
        this.nameKey = "mod.dimension.name";
        this.descKey = "mod.dimension.desc";

        posX.value = 444.0;
        posY.value = 113.0;
        width.value = 187.0;

        this.autoSize = true;
        this.toggleVisibility();
    }

    private void updateDimension() {
        class_310 mc = class_310.method_1551();
        // With no world loaded, the cached name falls back to the "dim.unknown" key and no path is
        // read.
        if (mc.field_1687 == null) {
            cachedDimensionName = "dim.unknown";
            return;
        }

        class_2960 dim = mc.field_1687.method_27983().method_29177();
        String path = dim.method_12832();

        // Checks run in this order and the first substring hit wins, so "the_end" and any other
        // path containing "end" show End. Unmatched paths get a capital first letter and spaces
        // for underscores, e.g. "my_dim" becomes "My dim".
        if (path.contains("overworld")) {
            cachedDimensionName = "Overworld";
        } else if (path.contains("nether")) {
            cachedDimensionName = "Nether";
        } else if (path.contains("end")) {
            cachedDimensionName = "End";
        } else {
            // Capitalize custom dimensions
            cachedDimensionName = Character.toUpperCase(path.charAt(0)) + path.substring(1).replace("_", " ");
        }
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        long now = System.currentTimeMillis();
        // lastUpdate starts at 0, so the first frame always refreshes. Later frames reuse the
        // cached name until more than 500 ms have passed.
        if (now - lastUpdate > 500) { // Update 2 times a second
            updateDimension();
            lastUpdate = now;
        }

        drawCenteredText(cachedDimensionName, winW, winH);
    }

    public void syncPositionFromHud() {
        DimensionHud hud = AtlasHudManager.DIMENSION_HUD;
        if (hud == null)
            return;
        this.posX.value = hud.getX();
        this.posY.value = hud.getY();
    }
}
