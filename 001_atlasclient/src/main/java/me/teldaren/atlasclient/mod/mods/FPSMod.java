/*
 * Shows the value of Client.mc.method_47599() followed by "FPS", centred in a compact HUD box and
 * read again on every render. syncPositionFromHud copies the legacy FpsHud element's position into
 * this box.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.FpsHud;
import me.teldaren.atlasclient.mod.HudBase;

/**
 * Frames-per-second counter; while enabled it replaces the legacy fps_hud element.
 */
public class FPSMod extends HudBase {

    public FPSMod() {
        super("mod.fps.name", "mod.fps.desc", "\uf3fd");
        this.nameKey = "mod.fps.name";
        this.descKey = "mod.fps.desc";
        // Default box at (3, 4) with a fixed 116 × 40 size, above the CPS box at y 46.
        posX.value = 3.0;
        posY.value = 4.0;
        autoSize = false;
        width.value = 116.0;
        height.value = 40.0;
        useCompactCounterLayout();
        toggleVisibility();
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        // wrapIfNoBackground receives the text before centring, so the no-background styling
        // applies to the whole line.
        drawCenteredText(wrapIfNoBackground(Client.mc.method_47599() + " FPS"), winW, winH);
    }

    public void syncPositionFromHud() {
        FpsHud hud = AtlasHudManager.FPS_HUD;
        // With no legacy element there is nothing to copy, and the current position stays.
        if (hud == null) return;
        posX.value = hud.getX();
        posY.value = hud.getY();
    }
}
