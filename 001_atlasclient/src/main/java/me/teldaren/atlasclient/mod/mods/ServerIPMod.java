/*
 * Draws the current server entry's field_3761 text, centred with autoSize on. When there is no
 * entry, or that field is null, it draws the translated singleplayer label instead.
 */
package me.teldaren.atlasclient.mod.mods;

import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.ServerIpHud;
import me.teldaren.atlasclient.mod.HudBase;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_642;

/**
 * Address of the current server, or the singleplayer label; while enabled it replaces the legacy
 * serverip_hud element.
 */
public class ServerIPMod extends HudBase {

    public ServerIPMod() {
        super("mod.serverip.name", "mod.serverip.desc", "\uf233");
        this.nameKey = "mod.serverip.name";
        this.descKey = "mod.serverip.desc";
        // These starting coordinates hold only until syncPositionFromHud copies the legacy HUD's
        // coordinates in.
        posX.value = 3.0;
        posY.value = 235.0;
        autoSize = true;
        toggleVisibility();
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        class_642 entry = mc.method_1558();
        String text = entry != null && entry.field_3761 != null ? entry.field_3761 : Lang.t("hud.singleplayer");
        drawCenteredText(wrapIfNoBackground(text), winW, winH);
    }

    public void syncPositionFromHud() {
        ServerIpHud hud = AtlasHudManager.SERVERIP_HUD;
        if (hud == null) return;
        // The coordinates are copied as absolute values, unlike the fractions used by
        // PickupNotifierMod.
        posX.value = hud.getX();
        posY.value = hud.getY();
    }
}
