/*
 * Shows click counts as one centred line in a compact HUD box, reading the left and right counts
 * from CPSHelper on every render. syncPositionFromHud copies the legacy CpsHud element's position
 * into this box.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.api.helpers.CPSHelper;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.CpsHud;
import me.teldaren.atlasclient.mod.HudBase;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;

/**
 * Clicks-per-second counter over the last second, fed by the clicks MouseMixin records in
 * CPSHelper; while enabled it replaces the legacy cps_hud element.
 */
public class CPSMod extends HudBase {
    /**
     * When on, the line reads like "5 | 3 CPS" with the right-button count after the bar; when
     * off, it shows only the left count, as "5 CPS".
     */
    public final BooleanSetting showRight = new BooleanSetting("setting.cps.show_right", this, true);

    public CPSMod() {
        super("mod.cps.name", "mod.cps.desc", "\uf8cc");
        this.nameKey = "mod.cps.name";
        this.descKey = "mod.cps.desc";
        // Default box at (3, 46) with a fixed 116 × 40 size, just under the FPS box that sits at y
        // 4 with the same height.
        posX.value = 3.0;
        posY.value = 46.0;
        autoSize = false;
        width.value = 116.0;
        height.value = 40.0;
        useCompactCounterLayout();
        toggleVisibility();
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        String text = showRight.isEnabled()
                ? CPSHelper.getLeftCPS() + " | " + CPSHelper.getRightCPS() + " CPS"
                : CPSHelper.getLeftCPS() + " CPS";
        // wrapIfNoBackground receives the text before centring, so the no-background styling
        // applies to the whole line.
        drawCenteredText(wrapIfNoBackground(text), winW, winH);
    }

    public void syncPositionFromHud() {
        CpsHud hud = AtlasHudManager.CPS_HUD;
        // With no legacy element there is nothing to copy, and the current position stays.
        if (hud == null) return;
        posX.value = hud.getX();
        posY.value = hud.getY();
    }
}
